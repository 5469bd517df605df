/*
 * Reads chapter records from data/chapters.json, builds a Chapter for each one and saves the list
 * through SaveChapters once the whole array has been parsed. A JSON error aborts the batch before
 * the save, so no chapters are stored and nothing is logged.
 */
package pellerix.staar7th.seeders;

import android.app.Activity;
import android.content.Context;

import pellerix.staar7th.asyncs.SaveChapters;
import pellerix.staar7th.helpers.LoadJsonFromFile;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Chapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterSeeder {
    private Context context;

    public ChapterSeeder(Context context) {
        this.context = context;
    }

    public void populate() {
        ArrayList<Chapter> chapters = new ArrayList<Chapter>();
        LoadJsonFromFile loadJsonFromFile = new LoadJsonFromFile();
        // If the file text is not a valid JSON array, the JSONArray constructor throws and nothing
        // is saved.
        String chaptersStr = loadJsonFromFile.read("data/chapters.json", this.context);

        try {
            // Extract data from json and store into ArrayList as class objects
            JSONArray jsonArray = new JSONArray(chaptersStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                String chapterToken = c.getString("token");
                // practice_token links each chapter to a record loaded by PracticeSeeder.
                String practiceToken = c.getString("practice_token");
                String chapterName = c.getString("name");
                String chapterDesc = c.getString("description");
                // status does not come from the file, so every chapter is seeded with 0.
                Integer status = 0;

                // Arguments in order are token, practice token, name, description, status,
                // child_count from the file, a literal 0, and order from the file.
                chapters.add(new Chapter(chapterToken, practiceToken, chapterName, chapterDesc, status, c.getInt("child_count"), 0, c.getInt("order")));
            }

            // The context must be an Activity, or this cast throws.
            SaveChapters saveChapters = new SaveChapters((Activity) this.context, chapters, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            }, false);

            // This is the only save call, and it only runs when every array element parsed without
            // error.
            saveChapters.execute();
        } catch (JSONException e) {
        }
    }
}
