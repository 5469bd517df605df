/*
 * Fetches tests from the database off the UI thread and reports the list to the AsyncResponse. The
 * filter object selects one query by checking id, token and getRandom in that order, and an empty
 * filter loads every test. onPostExecute hides the WaitingLoader when one was requested, then
 * hands over the list.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Test;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTests extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    private List<Test> Tests;
    private JSONObject filters;

    public GetTests(Activity activity, AsyncResponse asyncResponse,JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters=filters;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Get Tests...");
            loader.display();
        }

        if(filters.length()>0){
            try {
                // The first match wins, so a filter with both id and getRandom runs only the id
                // lookup. The id string goes through Integer.parseInt, so a non-numeric value
                // throws NumberFormatException rather than JSONException.
                if (filters.has("id")) {
                    Tests = DatabaseAdapter.getInstance(activity).getTestDao().getTestById(Integer.parseInt(filters.getString("id")));
                } else if (filters.has("token")) {
                    Tests = DatabaseAdapter.getInstance(activity).getTestDao().getTestByToken(filters.getString("token"));
                }else if (filters.has("getRandom")) {
                    // getRandom must be an int or a numeric string; otherwise getInt throws
                    // JSONException and Tests stays null.
                    Tests = DatabaseAdapter.getInstance(activity).getTestDao().getRandomTest(filters.getInt("getRandom"));
                }

            }catch (JSONException e){

            }
        }else {
            Tests = DatabaseAdapter.getInstance(activity).getTestDao().getAllTests();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }
        // Null is delivered when no filter key matched.
        asyncResponse.processFinish(Tests);
    }
}
