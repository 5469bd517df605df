/*
 * Runs one question lookup off the UI thread and hands the result to the caller's AsyncResponse.
 * The constructor stores the activity, callback, filter object and loader flag. doInBackground
 * reads the premium flag, optionally shows a WaitingLoader, then runs at most one query, chosen by
 * testing filter keys in a fixed order, and fills either the Questions list or the stat count.
 * onPostExecute hides the loader and delivers stat when a count was set, otherwise the list.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import pellerix.staar7th.adapters.DatabaseAdapter;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestions extends AsyncTask<Void,Void,Void> {

    WaitingLoader loader;
    /**
     * This is a boxed Boolean, so passing null to the constructor makes each if(needLoader) check
     * throw NullPointerException when it unboxes.
     */
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    private List<Question> Questions;
    private JSONObject filters;
    /**
     * The -1 sentinel means no count was requested. Only the three count branches overwrite it,
     * and onPostExecute uses it to choose between delivering a number and delivering the list.
     */
    private int stat = -1;

    public GetQuestions(Activity activity, AsyncResponse asyncResponse,JSONObject filters, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.filters=filters;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The flag is read once up front so the partToken, testToken and getRandom branches can
        // choose between their premium and regular DAO queries.
        boolean isPremium =new OurPreferences(activity).checkIfPremium();
        if(needLoader) {
            loader = new WaitingLoader(activity,"Get Questions...");
            loader.display();
        }

        // Keys are tested in the order shown and only the first present key is used, so a filter
        // holding both id and token runs only the id lookup. A non-empty filter with none of these
        // keys leaves Questions null and stat at -1. A JSONException from any getter ends the
        // lookup with whatever had already been assigned.
        if(filters.length()>0){
            try {
                // The id is read as a string and parsed, so {"id":"12"} and {"id":12} both reach
                // getQuestionById(12). A non-numeric id throws NumberFormatException, which leaves
                // doInBackground because only JSONException is caught.
                if (filters.has("id")) {
                    Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getQuestionById(Integer.parseInt(filters.getString("id")));
                } else if(filters.has("idSet")) {
                    // Splitting "4,,9," gives ["4","","9"], because split drops trailing empty
                    // strings and the check below skips the empty one in the middle. Ids 4 and 9
                    // are then fetched one query each. A space, as in "4, 9", reaches parseInt and
                    // throws.
                    String[] separated = filters.getString("idSet").split(",");
                    List<String> questionIds = new ArrayList<String>(Arrays.asList(separated));
                    Questions=new ArrayList<>();
                    for (String questionId : questionIds) {
                        if(!questionId.equals("")) {
                            // Takes the first row of the lookup, if any; result order follows the order
                            // of ids in idSet, and a repeated id adds the same question twice.
                            List<Question> ques = DatabaseAdapter.getInstance(activity).getQuestionDao().getQuestionById(Integer.parseInt(questionId));
                            if (ques.size() > 0) {
                                Questions.add(ques.get(0));
                            }
                        }
                    }
                }else if (filters.has("token")) {
                    Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getQuestionByToken(filters.getString("token"));
                }else if (filters.has("partToken")) {
                    if(isPremium)
                    Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getQuestionsByPartTokenPremium(filters.getString("partToken"));
                    else
                    Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getQuestionsByPartToken(filters.getString("partToken"));
                }
                else if (filters.has("testToken")) {
                    if(isPremium)
                    Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getQuestionsByTestTokenPremium(filters.getString("testToken"));
                    else
                    Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getQuestionsByTestToken(filters.getString("testToken"));
                }else if (filters.has("getRandom")) {
                    // Only the presence of bookmarked matters, not its value. It is checked before
                    // the premium flag, so bookmarked random picks ignore premium status.
                    if(filters.has("bookmarked")) {
                        Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getRandomBookmarkedQuestions(filters.getInt("getRandom"));
                        Log.d("sizeQuestion","here"+Questions.size());
                    }else if(isPremium)
                        Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getRandomQuestionsPremium(filters.getInt("getRandom"));
                    else
                        Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getRandomQuestions(filters.getInt("getRandom"));
                }else if(filters.has("getBookmarkedCount")){
                    // The three count branches set stat instead of Questions, and that switches
                    // what onPostExecute delivers.
                    stat = DatabaseAdapter.getInstance(activity).getQuestionDao().getBookmarkedQuestionsCount();
                }
                else if(filters.has("getPartCount")){
                    stat = DatabaseAdapter.getInstance(activity).getQuestionDao().getPartQuestionsCount(filters.getString("getPartCount"));
                }else if(filters.has("getPartPremiumCount")) {
                    stat = DatabaseAdapter.getInstance(activity).getQuestionDao().getPartPremiumQuestionsCount(filters.getString("getPartPremiumCount"));
                }
            }
            catch(JSONException e){

            }
        }else {
            // An empty filter, such as new JSONObject(), returns every question.
            Questions = DatabaseAdapter.getInstance(activity).getQuestionDao().getAllQuestions();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(needLoader) {
            loader.hide();
        }
        if (stat!=-1){
            asyncResponse.processFinish(stat);
        }else {
            // The list is null when the filter had keys but none matched, or when a getter threw
            // before assignment.
            asyncResponse.processFinish(Questions);
        }
    }
}
