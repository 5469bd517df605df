/*
 * Loads quizzes from the database in the background and passes the list to the AsyncResponse. An
 * empty filter returns all quizzes. Otherwise the id key, then the doneTest key, picks a single
 * DAO query, and onPostExecute hides the optional WaitingLoader before calling processFinish.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Quiz;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuizzes extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    private List<Quiz> Quizzes;
    private JSONObject filters;

    public GetQuizzes(Activity activity, AsyncResponse asyncResponse,JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters=filters;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Get Quizs...");
            loader.display();
        }

        if(filters.length()>0){
            try {
                if (filters.has("id")) {
                    // The id is read with getLong, which also accepts a numeric string such as
                    // "7". The cast to int keeps only the low 32 bits of larger values.
                    Quizzes = DatabaseAdapter.getInstance(activity).getQuizDao().getQuizById((int) filters.getLong("id"));
                }else if (filters.has("doneTest")) {
                    Quizzes = DatabaseAdapter.getInstance(activity).getQuizDao().getAllDoneTests();
                }

            }catch (JSONException e){

            }

        }else {
            Quizzes = DatabaseAdapter.getInstance(activity).getQuizDao().getAllQuizzes();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }

        // Quizzes is null when the filter had keys but neither id nor doneTest, or when getLong
        // threw.
        asyncResponse.processFinish(Quizzes);
    }
}
