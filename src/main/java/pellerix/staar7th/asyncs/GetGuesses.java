/*
 * Runs guess queries against the local database in an AsyncTask and reports either a list of Guess
 * rows or a single text value to the AsyncResponse callback. The filter's keys choose the query:
 * by id, by quiz and question, by quiz, all guesses, or one of two summary values (the most-wrong
 * part or a guess count). The summaries are stored in stringResult, and onPostExecute sends that
 * string instead of the list when it is non-empty.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Guess;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGuesses extends AsyncTask<Void, Void, Void> {
    Activity activity;
    AsyncResponse asyncResponse;
    private JSONObject filters;
    WaitingLoader loader;
    Boolean needLoader = false;
    /**
     * Stays null for the summary queries, for unmatched keys and for failed reads.
     */
    private List<Guess> Guesses;
    /**
     * An empty string means "send the list"; any other value is sent instead of it.
     */
    private String stringResult = "";

    public GetGuesses(Activity activity, AsyncResponse asyncResponse, JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters = filters;
    }

    public Void doInBackground(Void... params) {
        if(needLoader) {
            loader = new WaitingLoader(activity, "Get Guesses...");
            loader.display();
        }

        if(filters.length() > 0) {
            try {
                if(filters.has("id")) {
                    Guesses = DatabaseAdapter.getInstance(activity).getGuessDao().getGuessById(filters.getInt("id"));
                } else if(filters.has("quizId") && filters.has("questionId")) {
                    Guesses = DatabaseAdapter.getInstance(activity).getGuessDao().getGuessesByQuizIdAndQuestionId(filters.getInt("quizId"), filters.getInt("questionId"));
                } else if(filters.has("quizId")) {
                    Guesses = DatabaseAdapter.getInstance(activity).getGuessDao().getGuessesByQuizId(filters.getInt("quizId"));
                } else if(filters.has("mostWrongPart")) {
                    int[] mostWrongPart = DatabaseAdapter.getInstance(activity).getGuessDao().getMostWrongPartGuess();
                    // Only the first array element is used, as text: {7, 2} yields "7"; a null or
                    // empty array leaves the string empty, so the null list is sent.
                    if(mostWrongPart != null && mostWrongPart.length > 0) {
                        stringResult = mostWrongPart[0]+"";
                    }
                } else if(filters.has("countGuess")) {
                    int guessesCount = DatabaseAdapter.getInstance(activity).getGuessDao().getCountGuesses();
                    // The count becomes text, for example 12 becomes "12"; a count of 0 gives "0",
                    // which is still non-empty.
                    stringResult = guessesCount+"";
                }
            } catch (JSONException e) {
            }
        } else {
            Guesses = DatabaseAdapter.getInstance(activity).getGuessDao().getAllGuesses();
        }

        return null;
    }

    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }
        // The non-empty check, rather than which filter key was given, decides what the callback
        // receives.
        if(stringResult.equals("")) {
            asyncResponse.processFinish(Guesses);
        } else {
            asyncResponse.processFinish(stringResult);
        }
    }
}
