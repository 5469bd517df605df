/*
 * Builds a one-item list of App records in code and passes it to SaveApps, with no file input.
 */
package pellerix.staar7th.seeders;

import android.app.Activity;
import android.content.Context;

import pellerix.staar7th.asyncs.SaveApps;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.App;

import java.util.ArrayList;

public class AppSeeder {
    private Context context;

    public AppSeeder(Context context) {
        this.context = context;
    }

    public void populate() {
        ArrayList<App> apps = new ArrayList<App>();

        // Add customize app here
        apps.add(new App("staar7th", "Grade 7 STAAR 2020"));

        // The context must be an Activity for this cast to succeed.
        SaveApps saveApps = new SaveApps((Activity) this.context, apps, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

            }

        }, false);

        saveApps.execute();
    }
}
