/*
 * Checks how MainActivity switches content through its bottom-bar tabs, the profile button, the
 * "fragment" launch extra and the navigation drawer. assertShows first lets pending fragment work
 * finish, then compares both the fragment in the container and the selected bottom-bar item. Each
 * step therefore checks the tab and its content together. drawer is package-visible and drives the
 * drawer on any activity whose layout has the same drawer ids.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pellerix.staar7th.fragments.PracticesFragment;
import pellerix.staar7th.fragments.ProfileFragment;
import pellerix.staar7th.fragments.RandomsFragment;
import pellerix.staar7th.fragments.TestBuilderFragment;
import pellerix.staar7th.fragments.TestsFragment;

public class MainScreenTest extends AppTest {

    /**
     * Entries match TAB_FRAGMENTS by index, and the same order is used by the drawer items and the
     * extras in the tests.
     */
    private static final int[] TABS = {R.id.navigation_practices, R.id.navigation_tests, R.id.navigation_builder, R.id.navigation_random};
    private static final Class<?>[] TAB_FRAGMENTS = {PracticesFragment.class, TestsFragment.class, TestBuilderFragment.class, RandomsFragment.class};

    private static void assertShows(MainActivity main, int tab, Class<?> fragment) {
        // Idling first commits any fragment transaction queued by a click before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
        assertEquals(tab, ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).getSelectedItemId());
    }

    /** Opens the drawer with its button, picks the item and checks that the drawer closed again. */
    static void drawer(Activity activity, int item) {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.navigationDrawerBtn).performClick();
        // Waits for the slide to end, so the menu item is picked while the drawer is fully open.
        slideUntil(layout, true);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        slideUntil(layout, false);
    }

    /** Steps the drawer's slide frame by frame (as drawing would) until it is open or closed. */
    private static void slideUntil(DrawerLayout layout, boolean open) {
        // At most 50 steps of 20 ms, about one second of simulated time, are taken before the
        // assertion below reports the drawer stuck.
        for (int i = 0; i < 50 && layout.isDrawerOpen(GravityCompat.START) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
        assertEquals(open, layout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void bottomBarTabsAndProfileButton() {
        MainActivity main = startApp();
        // Without an extra, the main screen opens on the profile tab.
        assertShows(main, R.id.navigation_profile, ProfileFragment.class);
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            assertShows(main, TABS[i], TAB_FRAGMENTS[i]);
        }
        main.findViewById(R.id.profileFab).performClick();
        assertShows(main, R.id.navigation_profile, ProfileFragment.class);
    }

    @Test
    public void fragmentExtraPicksTheTab() {
        String[] extras = {"practices", "tests", "builder", "random"};
        for (int i = 0; i < extras.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", extras[i]);
            assertShows(start(MainActivity.class, intent), TABS[i], TAB_FRAGMENTS[i]);
        }
    }

    @Test
    public void drawerInsideMainSwitchesTabsOrStartsScreens() {
        MainActivity main = startApp();
        int[] items = {R.id.navdrawer_practices, R.id.navdrawer_tests, R.id.navdrawer_builer, R.id.navdrawer_random};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertShows(main, TABS[i], TAB_FRAGMENTS[i]);
        }
        drawer(main, R.id.navdrawer_profile);
        assertShows(main, R.id.navigation_profile, ProfileFragment.class);
        // Inside MainActivity the profile item switches the tab in place and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        drawer(main, R.id.navdrawer_about);
        // The about and credits items still start their own activities from the main screen.
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
        drawer(main, R.id.navdrawer_credits);
        assertEquals(CreditsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
