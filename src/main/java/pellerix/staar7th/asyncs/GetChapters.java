/*
 * Loads Chapter rows from the local database in an AsyncTask and delivers the list to the
 * AsyncResponse callback once the task completes. The keys present in a JSON filter object choose
 * the query: one chapter by id or token, the chapters under a parent token, a random subset, or
 * all of them. An optional waiting loader covers the run.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Chapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChapters extends AsyncTask<Void, Void, Void> {
    Activity activity;
    AsyncResponse asyncResponse;
    private JSONObject filters;
    WaitingLoader loader;
    Boolean needLoader = false;
    /**
     * Stays null when no filter key matches or when reading a filter value throws.
     */
    List<Chapter> Chapters;


    public GetChapters(Activity activity, AsyncResponse asyncResponse, JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters = filters;
    }

    public Void doInBackground(Void... params) {
        if(needLoader) {
            loader = new WaitingLoader(activity, "Get Chapters...");
            loader.display();
        }

        // Empty filter means all chapters; otherwise the first key found in the order id, token,
        // parentToken, getRandom wins, so {"id":4,"parentToken":"p"} queries only by id 4.
        if(filters.length() > 0) {
            try {
                if(filters.has("id")) {
                    Chapters = DatabaseAdapter.getInstance(activity).getChapterDao().getChapterById(filters.getInt("id"));
                } else if(filters.has("token")) {
                    Chapters = DatabaseAdapter.getInstance(activity).getChapterDao().getChapterByToken(filters.getString("token"));
                } else if(filters.has("parentToken")) {
                    Chapters = DatabaseAdapter.getInstance(activity).getChapterDao().getChaptersByParentToken(filters.getString("parentToken"));
                } else if(filters.has("getRandom")) {
                    // getRandom carries how many random chapters to return.
                    Chapters = DatabaseAdapter.getInstance(activity).getChapterDao().getRandomChapters(filters.getInt("getRandom"));
                }
            } catch (JSONException e) {
            }
        } else {
            Chapters = DatabaseAdapter.getInstance(activity).getChapterDao().getAllChapters();
        }

        return null;
    }

    public void onPostExecute(Void result) {
        // Guarded by the flag that decided whether the loader was created.
        if(needLoader) {
            loader.hide();
        }
        // The list is sent even when it is null.
        asyncResponse.processFinish(Chapters);
    }
}
