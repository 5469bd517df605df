package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Question;

/**
 * Updates one question in the local database off the UI thread and then notifies the callback.
 */
public class UpdateQuestion extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    Question question;

    /**
     * needLoader is unboxed in both callbacks, so it must not be null. The activity is also the
     * context passed to the database adapter.
     */
    public UpdateQuestion(Activity activity,Question question, AsyncResponse asyncResponse, Boolean needLoader) {
        this.activity = activity;
        this.question = question;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Updating the question...");
            loader.display();
        }
        // The row is matched by the id of the question given to the constructor.
        DatabaseAdapter.getInstance(activity).getQuestionDao().update(question);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Same flag as in doInBackground, so hide is only called on a loader that was created
        // there.
        if(needLoader) {
            loader.hide();
        }
        // result is always null; the callback only signals that the update has finished.
        asyncResponse.processFinish(result);
    }
}
