/*
 * Shows the about screen inside the app's drawer layout. onCreate wires the toolbar toggle, the
 * drawer menu and a separate menu button that opens and closes the drawer. Every drawer item goes
 * to NavigationDrawerHelper.
 */
package pellerix.staar7th;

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

import com.google.android.material.navigation.NavigationView;

import pellerix.staar7th.helpers.NavigationDrawerHelper;

public class AboutUsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Set in onCreate and null until then.
     */
    NavigationView navigationView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the toolbar's drawer icon and follows the drawer through the listener
        // added next. syncState gives it the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Raised above sibling views so taps reach the drawer menu and not content drawn over it.
        navigationView.bringToFront();

        Button btn = findViewById(R.id.navigationDrawerBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the start-side drawer, closing it when it is open and opening
                // it otherwise.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        // The menu icon goes in the top slot, above the button's text.
        btn.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(AboutUsActivity.this, R.drawable.ic_menu), null,
                null);
        btn.bringToFront();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The activity is passed as both arguments. Returning true shows the tapped item as
        // selected.
        new NavigationDrawerHelper().onNavigationItemSelected(AboutUsActivity.this, AboutUsActivity.this, item);
        return true;
    }
}
