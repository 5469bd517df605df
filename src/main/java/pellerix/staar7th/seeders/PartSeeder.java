/*
 * Loads part records from data/parts.json into Part objects and saves them in one call to
 * SaveParts. Each part's description and hints go through Utilities.listAllImages before the part
 * is built. A JSONException skips the save and prints its stack trace, so a bad element leaves no
 * parts stored.
 */
package pellerix.staar7th.seeders;

import android.app.Activity;
import android.content.Context;

import pellerix.staar7th.asyncs.SaveParts;
import pellerix.staar7th.helpers.LoadJsonFromFile;
import pellerix.staar7th.helpers.Utilities;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Part;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartSeeder {
    private Context context;

    public PartSeeder(Context context) {
        this.context = context;
    }

    public void populate() {
        ArrayList<Part> parts = new ArrayList<Part>();
        LoadJsonFromFile loadJsonFromFile = new LoadJsonFromFile();
        // Each element needs token, chapter_token, name, description, hints, child_count and
        // order, or getString or getInt throws.
        String partsStr = loadJsonFromFile.read("data/parts.json", this.context);

        try {
            // Extract data from json and store into ArrayList as class objects
            JSONArray jsonArray = new JSONArray(partsStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                // A new Utilities is created for each call, and whatever listAllImages returns is
                // dropped.
                new Utilities(this.context).listAllImages(c.getString("description"));
                new Utilities(this.context).listAllImages(c.getString("hints"));

                String partToken = c.getString("token");
                // chapter_token ties each part to a chapter seeded by ChapterSeeder.
                String chapterToken = c.getString("chapter_token");
                String partName = c.getString("name");
                String partDesc = c.getString("description");
                String partHints = c.getString("hints");
                Integer childCount = c.getInt("child_count");
                // Status is fixed at 0 for every seeded part.
                Integer status = 0;

                // The seventh argument is childCount from the file, and the literal 0 after it is
                // not read from JSON.
                parts.add(new Part(partToken, chapterToken, partName, partDesc, partHints, status, childCount, 0, c.getInt("order")));
            }

            SaveParts saveParts = new SaveParts((Activity) this.context, parts, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            }, false);

            saveParts.execute();
        } catch (JSONException e) {
            // The failure is only printed, so populate still returns normally without having saved
            // anything.
            e.printStackTrace();
        }
    }
}
