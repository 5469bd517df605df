/*
 * Shows a fixed list of credits for the app's animation files, next to the same navigation drawer
 * as the other screens. onCreate sets up the toolbar, the drawer toggle and a menu button that
 * opens or closes the drawer, then builds the credit list with populateCreadits and hands it to a
 * CreditAdapter for the ListView. Drawer item taps go to NavigationDrawerHelper, so navigation
 * works as it does in the other activities.
 */
package pellerix.staar7th;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import pellerix.staar7th.adapters.CreditAdapter;
import pellerix.staar7th.helpers.NavigationDrawerHelper;
import pellerix.staar7th.models.Credit;

import java.util.ArrayList;

public class CreditsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    NavigationView navigationView = null;
    CreditAdapter creditsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Raised above the other children of its parent so the drawer is drawn over the content
        // and receives touches when open.
        navigationView.bringToFront();

        Button btn = findViewById(R.id.navigationDrawerBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        btn.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(CreditsActivity.this, R.drawable.ic_menu), null,
                null);
        // Brought to the front of its parent so the content below does not cover the menu button.
        btn.bringToFront();

        final ListView creditsListView = findViewById(R.id.creditsLv);
        ArrayList<Credit> credits = new ArrayList<>();
        // The list is filled before the adapter is created, so the ListView shows every entry from
        // its first layout.
        populateCreadits(credits);
        creditsAdapter = new CreditAdapter(credits, this);
        creditsListView.setAdapter(creditsAdapter);
    }

    /**
     * Adds seven entries in display order, each with the launcher icon, a credit text from string
     * resources and the name of the animation file it credits.
     */
    private void populateCreadits(ArrayList<Credit> credits) {
        credits.add(
                new Credit(R.drawable.ic_launcher, getString(R.string.credits_22), "compare_loading_animation.json"));
        credits.add(
                new Credit(R.drawable.ic_launcher, getString(R.string.credits_23), "star_animation.json"));
        credits.add(
                new Credit(R.drawable.ic_launcher, getString(R.string.credits_24), "practice_animation.json"));
        credits.add(
                new Credit(R.drawable.ic_launcher, getString(R.string.credits_25), "stopwatch_animation.json"));
        credits.add(
                new Credit(R.drawable.ic_launcher, getString(R.string.credits_26), "check_animation.json"));
        credits.add(
                new Credit(R.drawable.ic_launcher, getString(R.string.credits_27), "tests_animation.json"));
        credits.add(
                new Credit(R.drawable.ic_launcher, getString(R.string.credits_28), "trophy_animation.json"));
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true shows the tapped drawer item as selected; the helper decides where it
        // leads.
        new NavigationDrawerHelper().onNavigationItemSelected(CreditsActivity.this, CreditsActivity.this, item);
        return true;
    }
}
