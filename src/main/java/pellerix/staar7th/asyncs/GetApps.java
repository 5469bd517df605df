/*
 * Loads App rows from the local database in an AsyncTask, either all of them or a random subset,
 * and passes the list to the AsyncResponse callback in onPostExecute. A waiting loader is shown
 * while the task runs when needLoader is true.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.App;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApps extends AsyncTask<Void, Void, Void> {
    Activity activity;
    AsyncResponse asyncResponse;
    private JSONObject filters;
    WaitingLoader loader;
    Boolean needLoader = false;
    /**
     * Stays null when the filter is non-empty but has no getRandom key.
     */
    private List<App> Apps;

    public GetApps(Activity activity, AsyncResponse asyncResponse, JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters = filters;
    }

    public Void doInBackground(Void... params) {
        if(needLoader) {
            loader = new WaitingLoader(activity, "Get Apps...");
            loader.display();
        }

        // An empty filter loads every app; a non-empty one is used only through getRandom, whose
        // integer is the count of random apps, for example {"getRandom":3} asks for three.
        if(filters.length() > 0) {
            try {
                if(filters.has("getRandom")) {
                    Apps = DatabaseAdapter.getInstance(activity).getAppDao().getRandomApps(filters.getInt("getRandom"));
                }
            } catch (JSONException e) {
            }
        } else {
            Apps = DatabaseAdapter.getInstance(activity).getAppDao().getAllApps();
        }

        return null;
    }

    public void onPostExecute(Void result) {
        // Hidden under the same flag that created it.
        if(needLoader) {
            loader.hide();
        }
        // The delivered list may be null.
        asyncResponse.processFinish(Apps);
    }
}
