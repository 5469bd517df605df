/*
 * Loads test records from data/tests.json into Test objects and saves them in one SaveTests call.
 * A JSONException from any element skips the save, so none of the tests are stored and only the
 * stack trace is printed.
 */
package pellerix.staar7th.seeders;

import android.app.Activity;
import android.content.Context;

import pellerix.staar7th.asyncs.SaveTests;
import pellerix.staar7th.helpers.LoadJsonFromFile;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Test;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSeeder {
    private Context context;

    public TestSeeder(Context context) {
        this.context = context;
    }

    public void populate() {
        ArrayList<Test> tests = new ArrayList<Test>();
        LoadJsonFromFile loadJsonFromFile = new LoadJsonFromFile();
        // The file must hold a top-level JSON array, and each element must have token, name,
        // description, cheatsheet, price and order.
        String testsStr = loadJsonFromFile.read("data/tests.json", this.context);

        try {
            // Extract data from json and store into ArrayList as class objects
            JSONArray jsonArray = new JSONArray(testsStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);

                String token = c.getString("token");
                String name = c.getString("name");
                String description = c.getString("description");
                // The JSON key is all lowercase with no separator, while the variable is camel
                // case.
                String cheatSheet = c.getString("cheatsheet");
                // price is read as a double, so an integer 5 in the file gives 5.0.
                Double price = c.getDouble("price");

                // Tests have no status or child count, so only the six file values go into the
                // constructor.
                tests.add(new Test(token, name, description, cheatSheet, price, c.getInt("order")));
            }

            // The context must be an Activity for this cast.
            SaveTests saveTest = new SaveTests((Activity) this.context, tests, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            }, false);

            saveTest.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
