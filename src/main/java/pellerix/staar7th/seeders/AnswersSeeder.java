/*
 * Loads answer records from the bundled data/answers.json, turns each JSON object into an Answer
 * and hands the whole list to SaveAnswers in one batch. Every element is parsed before anything is
 * saved, so a bad element stops the batch.
 */
package pellerix.staar7th.seeders;

import android.app.Activity;
import android.content.Context;

import pellerix.staar7th.asyncs.SaveAnswers;
import pellerix.staar7th.helpers.LoadJsonFromFile;
import pellerix.staar7th.helpers.Utilities;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Answer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswersSeeder {
    private Context context;

    public AnswersSeeder(Context context) {
        this.context = context;
    }

    public void populate() {
        ArrayList<Answer> answers = new ArrayList<Answer>();
        LoadJsonFromFile loadJsonFromFile = new LoadJsonFromFile();
        // The path is relative to the loader's root, and the returned string must hold a JSON
        // array at the top level.
        String answersStr = loadJsonFromFile.read("data/answers.json", this.context);

        // Any missing key or non-numeric correct or order value throws JSONException, which jumps
        // past the save, so no answer from the file is stored.
        try {
            // Extract data from json and store into ArrayList as class objects
            JSONArray jsonArray = new JSONArray(answersStr);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                // Both the text and image fields go through listAllImages before the Answer is
                // built, and any return value is dropped.
                new Utilities(this.context).listAllImages(c.getString("text"));
                new Utilities(this.context).listAllImages(c.getString("image"));

                String token = c.getString("token");
                String questionToken = c.getString("question_token");
                String text = c.getString("text");
                String textType = c.getString("type");
                String image = c.getString("image");
                Integer correct = c.getInt("correct");
                Integer order = c.getInt("order");

                answers.add(new Answer(token, questionToken, text, textType, image, correct, order));
            }

            // The cast needs the seeder to have been built with an Activity, or it throws
            // ClassCastException; the callback is empty, so callers get no completion signal.
            SaveAnswers saveAnswers = new SaveAnswers((Activity) this.context, answers, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            }, false);

            // populate returns once execute has been called.
            saveAnswers.execute();
        } catch(JSONException e){ }
    }
}
