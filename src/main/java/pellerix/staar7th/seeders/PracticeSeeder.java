/*
 * Reads practice records from data/practices.json, maps each one to a Practice and passes the full
 * list to SavePractices. Parsing runs over the whole array before the save, so a JSONException on
 * any element means nothing is saved, and only its stack trace is printed.
 */
package pellerix.staar7th.seeders;

import android.app.Activity;
import android.content.Context;

import pellerix.staar7th.asyncs.SavePractices;
import pellerix.staar7th.helpers.LoadJsonFromFile;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Practice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeSeeder {
    /**
     * Unlike the other seeders, this field is package-private, not private.
     */
    Context context;

    public PracticeSeeder(Context context) {
        this.context = context;
    }

    public void populate() {
        ArrayList<Practice> practices = new ArrayList<Practice>();
        LoadJsonFromFile loadJsonFromFile = new LoadJsonFromFile();
        // The string returned here must parse as a JSON array of objects.
        String practicesStr = loadJsonFromFile.read("data/practices.json", this.context);

        try {
            // Extract data from json and store into ArrayList as class objects
            JSONArray jsonArray = new JSONArray(practicesStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                String token = c.getString("token");
                String name = c.getString("name");
                String description = c.getString("description");
                // getDouble also accepts a numeric string, so "4.99" and 4.99 both give 4.99; a
                // non-numeric value throws.
                Double price = c.getDouble("price");
                Integer childCount = c.getInt("child_count");
                // Seeded practices always start with status 0.
                Integer status = 0;

                // The argument order differs from the local declarations: childCount comes before
                // status, and order is read inline.
                practices.add(new Practice(token, name, description, price, childCount, status, c.getInt("order")));
            }

            // The context must be an Activity, and the empty callback ignores the save result.
            SavePractices savePractices = new SavePractices((Activity) this.context, practices, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            }, false);

            savePractices.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
