/*
 * Handles a tap on a navigation drawer entry for any activity that hosts the drawer. Inside
 * MainActivity, the tab entries switch the bottom navigation bar or click the profile button
 * directly. From any other activity they start MainActivity and pass the wanted tab as a
 * "fragment" extra. The about, credits, rate and update entries act the same everywhere, and the
 * drawer is closed afterwards.
 */
package pellerix.staar7th.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import pellerix.staar7th.AboutUsActivity;
import pellerix.staar7th.CreditsActivity;
import pellerix.staar7th.MainActivity;
import pellerix.staar7th.R;

public class NavigationDrawerHelper {

    public boolean onNavigationItemSelected(Activity activity, Context context, @NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Marks the tapped entry as selected in the drawer menu.
        item.setChecked(true);

        BottomNavigationViewEx bottomNavigationViewEx=null;
        FloatingActionButton floatingActionButton=null;

        // The bar and the button are looked up only in MainActivity; elsewhere they stay null, and
        // each branch below takes its Intent path instead.
        if(activity.getClass().getSimpleName().equals("MainActivity")) {
            bottomNavigationViewEx= activity.findViewById(R.id.navigation);
            floatingActionButton= activity.findViewById(R.id.profileFab);
        }

        if (id == R.id.navdrawer_profile) {
            if(activity.getClass().getSimpleName().equals("MainActivity")){
                // Simulating a click reuses whatever handler MainActivity attached to the profile
                // button.
                floatingActionButton.performClick();
            }else {
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }

        } else if (id == R.id.navdrawer_practices) {
            if(activity.getClass().getSimpleName().equals("MainActivity")){
                // Tab indexes are fixed: practices is 0, tests is 1, builder is 3 and random is 4.
                bottomNavigationViewEx.setCurrentItem(0);
            }else {
                Intent intent = new Intent(context, MainActivity.class);
                // The extra tells MainActivity which tab to show on arrival; the profile branch
                // sends none.
                intent.putExtra("fragment", "practices");
                context.startActivity(intent);
            }

        } else if (id == R.id.navdrawer_tests) {
            if(activity.getClass().getSimpleName().equals("MainActivity")){
                bottomNavigationViewEx.setCurrentItem(1);
            }else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("fragment", "tests");
                context.startActivity(intent);
            }

        } else if (id == R.id.navdrawer_builer) {
            if(activity.getClass().getSimpleName().equals("MainActivity")){
                bottomNavigationViewEx.setCurrentItem(3);
            }else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("fragment", "builder");
                context.startActivity(intent);
            }

        } else if (id == R.id.navdrawer_random) {
            if(activity.getClass().getSimpleName().equals("MainActivity")){
                bottomNavigationViewEx.setCurrentItem(4);
            }else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("fragment", "random");
                context.startActivity(intent);
            }

        } else if (id == R.id.navdrawer_about) {
            // This entry opens the same way from any activity, with no extra.
            Intent intent = new Intent(context, AboutUsActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.navdrawer_credits) {
            Intent intent = new Intent(context, CreditsActivity.class);
            context.startActivity(intent);
        }else if (id == R.id.rate_us) {
            new PlayStoreLink().rateApp(context, "pellerix.staar7th");
        }else if (id == R.id.check_for_update) {
            new Update(context).CheckForUpdate();
        }

        // This runs for every item, including ids that no branch matches, so the drawer always
        // closes; returning true reports the selection as handled.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
