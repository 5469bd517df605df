/*
 * Queries all apps once in the background and discards the rows. This forces
 * DatabaseAdapter.getInstance and a first query to run off the UI thread, then signals completion
 * through the AsyncResponse.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;

public class InitiateDb extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;

    public InitiateDb(Activity activity, AsyncResponse asyncResponse, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Initiating db...");
            loader.display();
        }
        // The returned list is ignored; the call is made only for the side effect of running the
        // query.
        DatabaseAdapter.getInstance(activity).getAppDao().getAllApps();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }
        // For a Void task result is always null, so the callback receives null as a plain
        // completion signal.
        asyncResponse.processFinish(result);
    }
}
