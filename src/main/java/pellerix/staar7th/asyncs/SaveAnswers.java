/*
 * Writes a list of Answer objects with one insertAll call off the UI thread, then notifies the
 * AsyncResponse with null. The WaitingLoader is shown only when needLoader is true, and
 * onPostExecute hides it under the same check.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Answer;

import java.util.ArrayList;

public class SaveAnswers extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    ArrayList<Answer> answers;

    public SaveAnswers(Activity activity, ArrayList<Answer> answers, AsyncResponse asyncResponse, Boolean needLoader) {
        this.activity = activity;
        this.answers = answers;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Inserting Answers...");
            loader.display();
        }
        // The whole list goes through one DAO call, and an empty list still makes the call.
        DatabaseAdapter.getInstance(activity).getAnswerDao().insertAll(answers);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }
        // processFinish receives null; unlike SaveQuizzes, no inserted ids are passed back.
        asyncResponse.processFinish(result);
    }
}
