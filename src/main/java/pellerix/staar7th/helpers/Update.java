/*
 * Runs two maintenance checks for the app. CheckForUpdate passes string resources to the
 * AppUpdater library, which looks for a newer release and shows its own dialog.
 * checkForDatabaseUpdate compares the installed version code and the last migration number kept in
 * OurPreferences against 14. When the migration is due, updateVersion14 fetches questions with
 * GetQuestions, changes the first one's result and saves it back with UpdateQuestion.
 */
package pellerix.staar7th.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.github.javiersantos.appupdater.AppUpdater;

import pellerix.staar7th.R;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.asyncs.UpdateQuestion;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Question;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {
    Context context;
    public Update(Context context) {
        this.context = context;
    }

    public void CheckForUpdate(){
        AppUpdater appUpdater = new AppUpdater(context);
        // Each setter returns the same updater, so the chain can end in start(), which begins the
        // check and picks the available or not-available texts for the dialog.
        appUpdater.setTitleOnUpdateAvailable(R.string.update_available)
                .setContentOnUpdateAvailable(R.string.checkout_latest_version_available_of_app)
                .setTitleOnUpdateNotAvailable(R.string.update_not_available)
                .setContentOnUpdateNotAvailable(R.string.no_update_is_available)
                .setButtonUpdate(R.string.update_now)
                .setButtonDismiss(R.string.maybe_later)
                .setButtonDoNotShowAgain(R.string.not_interested)
                .setCancelable(true)
                .start();
    }

    public void checkForDatabaseUpdate() {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            int versionCode = info.versionCode;
            // The migration only applies to installs whose version code is 14 or higher, for
            // example code 15 with a stored value of 12 runs it.
            if (versionCode >= 14) {
                int latestUpgrade = new OurPreferences(context).getLatestUpdateVersion();
                if (latestUpgrade < 14) {
                    updateVersion14();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    private void updateVersion14() {
        try {
            JSONObject params = new JSONObject();
            try {
                params.put("token", "YOUR_API_TOKEN");
            } catch (JSONException e) {

            }

            // Both task constructors cast the context, so this class must be built with an
            // Activity for the migration to start; otherwise the cast throws and the outer catch
            // swallows it.
            GetQuestions getQuestions = new GetQuestions((Activity) context, new AsyncResponse() {
                @Override
                public void processFinish(Object result) {
                    ArrayList<Question> questionList = (ArrayList<Question>) result;
                    // An empty result updates nothing; only the first question is changed.
                    if (questionList.size() > 0) {
                        Question question = questionList.get(0);
                        question.setResult("216");
                        UpdateQuestion updateQuestion = new UpdateQuestion((Activity) context, question, new AsyncResponse() {
                            @Override
                            public void processFinish(Object result) {

                            }
                        }, false);
                        updateQuestion.execute();
                    }
                }
            }, params, false);
            getQuestions.execute();
        } catch (Exception ex) {
        }
        // The version is written once the tasks are started rather than in their callbacks, so it
        // is stored even if the fetch or update fails.
        new OurPreferences(context).setLatestUpdateVersion(14);
    }
}
