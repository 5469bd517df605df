/*
 * Loads Part rows from the local database in an AsyncTask and delivers the list to the
 * AsyncResponse callback when the task completes. A JSON filter chooses the query: by id, by
 * token, by parent token, the next undone or next part within a chapter, a random subset, or all
 * parts. When needLoader is true, a waiting loader is shown during the run and hidden afterwards.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Part;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetParts extends AsyncTask<Void, Void, Void> {
    Activity activity;
    AsyncResponse asyncResponse;
    private JSONObject filters;
    WaitingLoader loader;
    Boolean needLoader = false;
    /**
     * Stays null when no key matches or when reading a filter value throws.
     */
    private List<Part> Parts;

    public GetParts(Activity activity, AsyncResponse asyncResponse, JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters = filters;
    }

    public Void doInBackground(Void... params) {
        if(needLoader) {
            loader = new WaitingLoader(activity, "Get Parts...");
            loader.display();
        }

        // An empty filter loads all parts; otherwise the first key found in the order id, token,
        // parentToken, nextUndonePart, nextPart, getRandom wins.
        if(filters.length() > 0) {
            try {
                if(filters.has("id")) {
                    Parts = DatabaseAdapter.getInstance(activity).getPartDao().getPartById(filters.getInt("id"));
                } else if(filters.has("token")) {
                    Parts = DatabaseAdapter.getInstance(activity).getPartDao().getPartByToken(filters.getString("token"));
                } else if(filters.has("parentToken")) {
                    Parts = DatabaseAdapter.getInstance(activity).getPartDao().getPartsByParentToken(filters.getString("parentToken"));
                } else if(filters.has("nextUndonePart")) {
                    // Both "next" queries also read the chapterToCheck string; for example,
                    // {"chapterToCheck":"c1","nextPart":3} calls getNextPart("c1", 3), and a
                    // missing chapterToCheck throws, which leaves Parts null.
                    Parts = DatabaseAdapter.getInstance(activity).getPartDao().getNextUndonePart(filters.getString("chapterToCheck"), filters.getInt("nextUndonePart"));
                } else if(filters.has("nextPart")) {
                    Parts = DatabaseAdapter.getInstance(activity).getPartDao().getNextPart(filters.getString("chapterToCheck"), filters.getInt("nextPart"));
                } else if(filters.has("getRandom")) {
                    // getRandom gives the number of random parts.
                    Parts = DatabaseAdapter.getInstance(activity).getPartDao().getRandomParts(filters.getInt("getRandom"));
                }
            } catch (JSONException e) {
            }
        } else {
            Parts = DatabaseAdapter.getInstance(activity).getPartDao().getAllParts();
        }

        return null;
    }

    public void onPostExecute(Void result) {
        // Hidden only if the flag caused it to be created.
        if(needLoader) {
            loader.hide();
        }
        // The list is sent even when it is null.
        asyncResponse.processFinish(Parts);
    }
}
