/*
 * Main screen where a bottom bar swaps fragments into one container and a floating button shows
 * the profile. A drawer menu leads to other screens through NavigationDrawerHelper. The "fragment"
 * extra of the launching intent picks the first view, and two boolean extras can ask for app or
 * database update checks. On first use a study reminder is scheduled and a flag is stored in
 * preferences so later launches skip it.
 */
package pellerix.staar7th;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import pellerix.staar7th.fragments.PracticesFragment;
import pellerix.staar7th.fragments.ProfileFragment;
import pellerix.staar7th.fragments.RandomsFragment;
import pellerix.staar7th.fragments.TestBuilderFragment;
import pellerix.staar7th.fragments.TestsFragment;
import pellerix.staar7th.helpers.NavigationDrawerHelper;
import pellerix.staar7th.helpers.NotificationHelper;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.Update;

/**
 * Hosts the bottom bar tabs (practices, tests, builder, random) and the profile behind the FAB.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        TestsFragment.OnFragmentInteractionListener, RandomsFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener {
    /**
     * Assigned in onCreate.
     */
    NavigationView navigationView = null;
    /**
     * Bottom bar whose slot 2 holds no tab and sits under the profile button, so tabs use indices
     * 0, 1, 3 and 4.
     */
    BottomNavigationViewEx navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle keeps the toolbar's drawer icon in step with the drawer. syncState sets its
        // first state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.bringToFront();

        Button btn = findViewById(R.id.navigationDrawerBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the start-side drawer when open and opens it otherwise.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        // The menu icon goes above the button's text, and bringToFront keeps the button drawn over
        // its siblings.
        btn.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(MainActivity.this, R.drawable.ic_menu), null,
                null);
        btn.bringToFront();

        navigation = findViewById(R.id.navigation);
        // Each known tab puts a new fragment instance in the container. Any other id returns
        // false, so the bar does not mark it selected.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_practices) {
                    loadFragment(new PracticesFragment());
                } else if (id == R.id.navigation_tests) {
                    loadFragment(TestsFragment.newInstance());
                } else if (id == R.id.navigation_builder) {
                    loadFragment(new TestBuilderFragment());
                } else if (id == R.id.navigation_random) {
                    loadFragment(new RandomsFragment());
                } else {
                    return false;
                }
                return true;
            }
        });

        FloatingActionButton profileFab = findViewById(R.id.profileFab);
        profileFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free slot under the button is checked so no tab shows as selected.
                navigation.getMenu().getItem(2).setChecked(true);
                loadFragment(new ProfileFragment());
            }
        });

        // A missing, null or unknown value falls to the profile. For example "builder" selects
        // index 3, the item after the free slot.
        String fragment = getIntent().getStringExtra("fragment");
        if ("practices".equals(fragment)) {
            navigation.setCurrentItem(0);
        } else if ("tests".equals(fragment)) {
            navigation.setCurrentItem(1);
        } else if ("builder".equals(fragment)) {
            navigation.setCurrentItem(3);
        } else if ("random".equals(fragment)) {
            navigation.setCurrentItem(4);
        } else {
            // Runs the button's click handler, which checks the free slot and loads the profile.
            profileFab.performClick();
        }

        // Both checks default to off, so they run only when the launching intent sets these
        // extras.
        if (getIntent().getBooleanExtra("checkForUpdate", false)) {
            new Update(this).CheckForUpdate();
        }
        if (getIntent().getBooleanExtra("checkForDatabaseUpdate", false)) {
            new Update(this).checkForDatabaseUpdate();
        }

        OurPreferences preferences = new OurPreferences(this);
        // Scheduling runs once. The flag is stored right after, so later launches skip this block.
        if (!preferences.checkIfNotifiedForStudy()) {
            new NotificationHelper(this).scheduleNotification();
            preferences.makeUserNotifiedForStudy();
        }
    }

    /**
     * Replaces the container's fragment without adding to the back stack, so Back leaves the
     * activity instead of stepping through tabs. commit applies the change later on the main
     * thread, not at once.
     */
    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The activity is passed as both arguments. Returning true shows the tapped drawer item as
        // selected.
        new NavigationDrawerHelper().onNavigationItemSelected(MainActivity.this, MainActivity.this, item);
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
