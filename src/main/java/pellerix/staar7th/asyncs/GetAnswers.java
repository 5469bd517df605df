/*
 * Loads Answer rows from the local database in an AsyncTask and hands the resulting list to the
 * AsyncResponse callback when the task finishes. The keys present in a JSON filter object choose
 * the query. When needLoader is true, a waiting loader is shown at the start of doInBackground and
 * hidden in onPostExecute.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Answer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAnswers extends AsyncTask<Void, Void, Void> {
    Activity activity;
    AsyncResponse asyncResponse;
    private JSONObject filters;
    WaitingLoader loader;
    Boolean needLoader = false;
    /**
     * Stays null when the filter has keys but none of them matches, or when reading a filter value
     * throws.
     */
    private List<Answer> Answers;

    public GetAnswers(Activity activity, AsyncResponse asyncResponse, JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters = filters;
    }

    public Void doInBackground(Void... params) {
        if(needLoader) {
            loader = new WaitingLoader(activity, "Get Answers...");
            loader.display();
        }

        // An empty filter loads every answer; otherwise the first key found in the order id,
        // token, parentToken, getRandom chooses the query, and later keys are ignored; for
        // example, {"token":"a","getRandom":5} queries by token only.
        if(filters.length() > 0) {
            try {
                if(filters.has("id")) {
                    Answers = DatabaseAdapter.getInstance(activity).getAnswerDao().getAnswerById(filters.getInt("id"));
                } else if(filters.has("token")) {
                    Answers = DatabaseAdapter.getInstance(activity).getAnswerDao().getAnswerByToken(filters.getString("token"));
                } else if(filters.has("parentToken")) {
                    Answers = DatabaseAdapter.getInstance(activity).getAnswerDao().getAnswersByParentToken(filters.getString("parentToken"));
                } else if(filters.has("getRandom")) {
                    // The getRandom value is the number of random answers requested.
                    Answers = DatabaseAdapter.getInstance(activity).getAnswerDao().getRandomAnswers(filters.getInt("getRandom"));
                }
            } catch (JSONException e) {
            }
        } else {
            Answers = DatabaseAdapter.getInstance(activity).getAnswerDao().getAllAnswers();
        }

        return null;
    }

    public void onPostExecute(Void result) {
        // The loader exists only when needLoader was true, so hiding it is guarded by the same
        // flag.
        if(needLoader) {
            loader.hide();
        }
        // The list is passed as is and may be null.
        asyncResponse.processFinish(Answers);
    }
}
