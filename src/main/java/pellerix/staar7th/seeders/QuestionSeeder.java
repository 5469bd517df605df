/*
 * Loads question records from data/questions.json, scans several of their HTML-like fields with
 * Utilities.listAllImages, builds Question objects and saves them all through SaveQuestions. The
 * whole array is parsed first, so a JSONException on any element skips the save and only prints a
 * stack trace. Each question carries both a test_token and a part_token.
 */
package pellerix.staar7th.seeders;

import android.app.Activity;
import android.content.Context;

import pellerix.staar7th.asyncs.SaveQuestions;
import pellerix.staar7th.helpers.LoadJsonFromFile;
import pellerix.staar7th.helpers.Utilities;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSeeder {
    private Context context;

    public QuestionSeeder(Context context) {
        this.context = context;
    }

    public void populate() {
        ArrayList<Question> questions = new ArrayList<Question>();
        LoadJsonFromFile loadJsonFromFile = new LoadJsonFromFile();
        // Thirteen keys are read from each element, and a missing one throws and cancels the
        // batch.
        String questionsStr = loadJsonFromFile.read("data/questions.json", this.context);

        try {
            // Extract data from json and store into ArrayList as class objects
            JSONArray jsonArray = new JSONArray(questionsStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                // Six scans run per element over title, description, title_prepend, hint, explain
                // and title_prepend again; result is not scanned.
                new Utilities(this.context).listAllImages(c.getString("title"));
                new Utilities(this.context).listAllImages(c.getString("description"));
                new Utilities(this.context).listAllImages(c.getString("title_prepend"));
                new Utilities(this.context).listAllImages(c.getString("hint"));
                new Utilities(this.context).listAllImages(c.getString("explain"));
                new Utilities(this.context).listAllImages(c.getString("title_prepend"));

                // These string fields are read again after the scans, so each key is fetched twice
                // per element.
                String token = c.getString("token");
                String testToken = c.getString("test_token");
                String partToken = c.getString("part_token");
                String title = c.getString("title");
                String description = c.getString("description");
                String hint = c.getString("hint");
                String explain = c.getString("explain");
                String result = c.getString("result");
                // point and order must be integers or numeric strings, otherwise getInt throws.
                Integer point = c.getInt("point");
                String titlePrepend = c.getString("title_prepend");
                Integer order = c.getInt("order");

                // Status is never read from JSON and always starts at 0.
                Integer status = 0;
                // premium is read as an int, unlike status, which is fixed.
                Integer premium = c.getInt("premium");

                // Constructor order: token, test token, part token, title, description, hint,
                // explain, result, point, title prepend, order, status, premium.
                questions.add(new Question(token, testToken, partToken, title, description, hint, explain, result, point, titlePrepend, order, status, premium));
            }

            // A context that is not an Activity makes this cast throw ClassCastException.
            SaveQuestions saveQuestions = new SaveQuestions((Activity) this.context, questions, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            }, false);

            saveQuestions.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
