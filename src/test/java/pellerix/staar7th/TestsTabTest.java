/*
 * Drives the app's tests tab under Robolectric: it opens the tab, waits until the pager's adapter
 * has built both cards, then taps each card's go button. The free card must start QuizActivity
 * with the free test's token. The second card must show a premium dialog, and its purchase button
 * is expected only to toast that Play is unavailable, launching nothing and leaving premium off.
 * The left and right arrows move the pager and dim the arrow at whichever end is reached.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pellerix.staar7th.adapters.TestPagerAdapter;
import pellerix.staar7th.helpers.OurPreferences;

public class TestsTabTest extends AppTest {

    /** The tests tab's pager once both test cards exist. */
    static ViewPager testsTab(MainActivity main) {
        // Waits in two stages because the pager view appears only after the tab is shown, and its
        // adapter builds cards later still. Waiting for card 1 covers both cards, since the test
        // expects exactly two.
        settleUntil(() -> main.findViewById(R.id.vpTests) != null);
        ViewPager pager = main.findViewById(R.id.vpTests);
        settleUntil(() -> pager.getAdapter() != null && ((TestPagerAdapter) pager.getAdapter()).getCardViewAt(1) != null);
        return pager;
    }

    /**
     * Looks the card up by position and taps its go button, so the card must already exist or this
     * throws a NullPointerException; call testsTab first.
     */
    static void go(ViewPager pager, int card) {
        ((TestPagerAdapter) pager.getAdapter()).getCardViewAt(card).findViewById(R.id.go).performClick();
    }

    @Test
    public void freeTestStartsAndPaidTestAsksForPremium() {
        MainActivity main = startApp();
        main.findViewById(R.id.navigation_tests).performClick();
        ViewPager pager = testsTab(main);
        View left = main.findViewById(R.id.viewPagerLeftControl), right = main.findViewById(R.id.viewPagerRightControl);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Practice Test 1", ((TextView) ((TestPagerAdapter) pager.getAdapter()).getCardViewAt(0).findViewById(R.id.titleTextView)).getText().toString());
        go(pager, 0);
        // The tap on the free card (card 0) must have launched QuizActivity, passing the free
        // test's token in the testToken extra.
        Intent quiz = nextStarted();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("test-free", quiz.getStringExtra("testToken"));

        // Moving right to the last card leaves the right arrow at half alpha as the end marker,
        // while the left arrow becomes fully opaque again.
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0.5f, right.getAlpha(), 0);
        assertEquals(1f, left.getAlpha(), 0);
        go(pager, 1);
        // The premium card starts no quiz and shows an alert instead, and its title is the premium
        // notice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You must have a premium account to start this test.", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the button press before the toast and the preference are read.
        settle();
        assertEquals("Google play is not available on this device", ShadowToast.getTextOfLatestToast());
        // The failed purchase launches nothing and leaves the stored premium flag false.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new OurPreferences(main).checkIfPremium());

        // Going back to card 0 flips the dimming, so the left arrow is at 0.5 and the right arrow
        // at 1.
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0.5f, left.getAlpha(), 0);
        assertEquals(1f, right.getAlpha(), 0);
    }
}
