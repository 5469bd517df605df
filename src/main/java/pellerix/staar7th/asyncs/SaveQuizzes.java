/*
 * Inserts the given quizzes in the background and returns the list of ids produced by insertAll to
 * the AsyncResponse. The loader, if requested, covers the insert and is hidden before the ids are
 * delivered.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Quiz;

import java.util.ArrayList;
import java.util.List;

public class SaveQuizzes extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    ArrayList<Quiz> quizzes;
    /**
     * This field is filled in doInBackground and read in onPostExecute, and it stays null until
     * the insert has run.
     */
    List<Long> insertedQuizzesIds;

    public SaveQuizzes(Activity activity, ArrayList<Quiz> quizzes, AsyncResponse asyncResponse, Boolean needLoader) {
        this.activity = activity;
        this.quizzes = quizzes;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Initiating the quiz...");
            loader.display();
        }
        // The ids come straight from the DAO's insertAll and are passed on unchanged.
        insertedQuizzesIds= DatabaseAdapter.getInstance(activity).getQuizDao().insertAll(quizzes);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }
        asyncResponse.processFinish(insertedQuizzesIds);
    }
}
