/*
 * Loads Practice rows from the local database in an AsyncTask and passes the list to the
 * AsyncResponse callback in onPostExecute. The filter object selects one practice by id or token,
 * a random subset, or all practices. When needLoader is true, a waiting loader is shown during the
 * query.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Practice;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPractices extends AsyncTask<Void, Void, Void> {
    Activity activity;
    AsyncResponse asyncResponse;
    private JSONObject filters;
    WaitingLoader loader;
    Boolean needLoader = false;
    /**
     * Stays null when the filter has keys but none of id, token or getRandom, or when reading a
     * value throws.
     */
    private List<Practice> Practices;

    public GetPractices(Activity activity, AsyncResponse asyncResponse, JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters = filters;
    }

    public Void doInBackground(Void... params) {
        if(needLoader) {
            loader = new WaitingLoader(activity, "Get Practices...");
            loader.display();
        }

        // An empty filter loads every practice; otherwise id beats token and token beats
        // getRandom, so {"token":"t","getRandom":2} queries by token.
        if(filters.length() > 0) {
            try {
                if(filters.has("id")) {
                    Practices = DatabaseAdapter.getInstance(activity).getPracticeDao().getPracticeById(filters.getInt("id"));
                } else if(filters.has("token")) {
                    Practices = DatabaseAdapter.getInstance(activity).getPracticeDao().getPracticeByToken(filters.getString("token"));
                } else if(filters.has("getRandom")) {
                    // The getRandom value is how many random practices to return.
                    Practices = DatabaseAdapter.getInstance(activity).getPracticeDao().getRandomPractices(filters.getInt("getRandom"));
                }
            } catch (JSONException e) {
            }
        } else {
            Practices = DatabaseAdapter.getInstance(activity).getPracticeDao().getAllPractices();
        }

        return null;
    }

    public void onPostExecute(Void result) {
        // Guarded by the same flag that created the loader.
        if(needLoader) {
            loader.hide();
        }
        // The list is delivered as is and may be null.
        asyncResponse.processFinish(Practices);
    }
}
