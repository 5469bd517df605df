/*
 * Checks the screens that sit outside the main screen: credits, about, the rate-us link and the
 * update check. open starts each activity directly with an explicit intent. The drawer helper from
 * MainScreenTest then picks menu items, and nextStarted returns the intent that each item
 * launched. Tab items must relaunch MainActivity with a "fragment" extra that names the tab, and
 * the profile item sends no extra.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class InfoScreensTest extends AppTest {

    private Application app = RuntimeEnvironment.getApplication();

    private <T extends android.app.Activity> T open(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /**
     * The tall screen qualifier lets all seven credit rows be laid out at once, because a
     * ListView's child count covers only the rows that fit on screen.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void creditsListEveryCreditWithItsAnimation() {
        ListView list = open(CreditsActivity.class).findViewById(R.id.creditsLv);
        int[] texts = {R.string.credits_22, R.string.credits_23, R.string.credits_24, R.string.credits_25,
                R.string.credits_26, R.string.credits_27, R.string.credits_28};
        assertEquals(texts.length, list.getChildCount());
        for (int i = 0; i < texts.length; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertEquals(app.getString(texts[i]), ((TextView) row.findViewById(R.id.creditTv)).getText().toString());
            LottieAnimationView animation = row.findViewById(R.id.creditAnimation);
            // A loaded composition with progress above zero shows that the row's animation has
            // started.
            assertTrue(animation.getComposition() != null && animation.getProgress() > 0);
        }
    }

    @Test
    public void aboutScreenShowsTheAppText() {
        AboutUsActivity about = open(AboutUsActivity.class);
        assertTrue(shadowOf(about.getWindow().getDecorView()).innerText().contains(app.getString(R.string.about_us_text)));
    }

    @Test
    public void drawerOutsideMainOpensMainOnTheTab() {
        AboutUsActivity about = open(AboutUsActivity.class);
        // Items and tab names are paired by index, so each drawer item must name the tab at the
        // same position.
        int[] items = {R.id.navdrawer_practices, R.id.navdrawer_tests, R.id.navdrawer_builer, R.id.navdrawer_random};
        String[] tabs = {"practices", "tests", "builder", "random"};
        for (int i = 0; i < items.length; i++) {
            MainScreenTest.drawer(about, items[i]);
            Intent next = nextStarted();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(tabs[i], next.getStringExtra("fragment"));
        }
        MainScreenTest.drawer(about, R.id.navdrawer_profile);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("fragment"));
        // Started from CreditsActivity, the about item must start AboutUsActivity.
        MainScreenTest.drawer(open(CreditsActivity.class), R.id.navdrawer_about);
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        CreditsActivity credits = open(CreditsActivity.class);
        MainScreenTest.drawer(credits, R.id.rate_us);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=pellerix.staar7th"), store.getData());
        // Without a store app the page opens in the browser.
        shadowOf(app).checkActivities(true);
        // With activity checking on, only intents that have a ResolveInfo can start. The market
        // link therefore fails, and the button must start this web address instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pellerix.staar7th"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        MainScreenTest.drawer(credits, R.id.rate_us);
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void checkForUpdateShowsTheStoreAnswer() {
        AboutUsActivity about = open(AboutUsActivity.class);
        // No dialog exists before the click, so the dialog read below can only come from this menu
        // item.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainScreenTest.drawer(about, R.id.check_for_update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_not_available), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.no_update_is_available), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so the dismissal from the button click takes effect
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
