/*
 * Background task that inserts a list of tests through TestDao in one call, optionally with a
 * waiting loader. It then reports to an AsyncResponse on the UI thread.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Test;

import java.util.ArrayList;

/**
 * Inserts a batch of tests into the local database off the UI thread and then notifies the
 * callback.
 */
public class SaveTests extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    /**
     * Unboxed when read, so a null value throws.
     */
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    ArrayList<Test> tests;

    public SaveTests(Activity activity, ArrayList<Test> tests, AsyncResponse asyncResponse, Boolean needLoader) {
        this.activity = activity;
        this.tests = tests;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Inserting Tests...");
            loader.display();
        }
        // All tests go in one insertAll call. getInstance builds the database first if nothing has
        // opened it yet.
        DatabaseAdapter.getInstance(activity).getTestDao().insertAll(tests);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }
        // Passes null, so the callback learns only that the insert is done.
        asyncResponse.processFinish(result);
    }
}
