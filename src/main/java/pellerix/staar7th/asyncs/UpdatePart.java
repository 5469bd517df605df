package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Part;

/**
 * Updates one part in the local database off the UI thread and then notifies the callback.
 */
public class UpdatePart extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    /**
     * Must not be null, because it is unboxed in both callbacks.
     */
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    Part part;

    public UpdatePart(Activity activity,Part part, AsyncResponse asyncResponse, Boolean needLoader) {
        this.activity = activity;
        this.part = part;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Updating the part...");
            loader.display();
        }
        // The row is matched by the id of the part given to the constructor.
        DatabaseAdapter.getInstance(activity).getPartDao().update(part);
        return null;
    }

    /**
     * Runs on the main thread after the update returns, so the callback may update views.
     */
    @Override
    public void onPostExecute(Void result) {
        // The loader exists only when needLoader was true, so the same flag guards hide.
        if(needLoader) {
            loader.hide();
        }
        // result is always null; the callback only signals that the update has finished.
        asyncResponse.processFinish(result);
    }
}
