/*
 * Wraps the app's private SharedPreferences file. It stores a registration token, the premium and
 * study-notified flags, the last practice position and the latest known update version, each with
 * a default when absent. Turning premium on also launches tasks that fetch practices, chapters and
 * parts and save them back with their completion counters reset to 0. Those tasks cast the stored
 * context to Activity, so the object must be built with an Activity before makeUserPremium is
 * called.
 */
package pellerix.staar7th.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import pellerix.staar7th.asyncs.GetChapters;
import pellerix.staar7th.asyncs.GetParts;
import pellerix.staar7th.asyncs.GetPractices;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.asyncs.UpdateChapter;
import pellerix.staar7th.asyncs.UpdatePart;
import pellerix.staar7th.asyncs.UpdatePractice;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Chapter;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Practice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OurPreferences {

    private SharedPreferences prefs;
    private Context mcontext;

    public OurPreferences(Context context) {
        mcontext = context;
        // MODE_PRIVATE keeps the file readable only by this app, and every accessor below shares
        // this one file.
        prefs = mcontext.getSharedPreferences("pellerix.staar7th", Context.MODE_PRIVATE);
    }

    public String getRegisterToken(){
        if (prefs.contains("registerToken"))
            return prefs.getString("registerToken", "");
        else
            return "";
    }

    public void setRegisterToken(String token){
        prefs.edit().putString("registerToken",token).apply();
    }

    public Boolean checkIfPremium() {
        // The flag is stored as an int: any value above 0 counts as premium, and a missing key
        // counts as not premium.
        if (prefs.contains("premium"))
            return  prefs.getInt("premium", 0)> 0;
        else
            return false;
    }

    public void makeUserPremium() {
        prefs.edit().putInt("premium",1).apply();
        // The flag is written before progress is reset, so checkIfPremium already returns true
        // while the updates run.
        prepareModelStats();
    }

    public void makeUserNotPremium() {
        prefs.edit().putInt("premium",0).apply();
    }

    private void prepareModelStats(){
        updatePractices();
        updateChapters();
        updateParts();
    }

    /**
     * For each part, this asks for its question count, stores it as child_count, clears completed
     * and saves the part; the nested callbacks run that chain once per part.
     */
    private void updateParts(){
        //get parts
        JSONObject params = new JSONObject();
        // The cast throws ClassCastException if mcontext is not an Activity.
        GetParts getParts = new GetParts((Activity) mcontext, new AsyncResponse(){
            @Override
            public void processFinish(Object output){
                //get parts
                final ArrayList<Part> parts = (ArrayList<Part>) output;
                // The loop variable is final so the inner callbacks can capture the same part they
                // later update.
                for(final Part part : parts){
                    part.setCompleted(0);

                    JSONObject countParams = new JSONObject();
                    try {
                        // The part's token is sent under "getPartCount", and the GetQuestions
                        // callback below treats its output as an int count.
                        countParams.put("getPartCount", part.getToken());
                    } catch (JSONException e) {
                    }
                    GetQuestions getQuestions = new GetQuestions((Activity) mcontext, new AsyncResponse(){
                        @Override
                        public void processFinish(Object output1){
                            //get question count
                            int count=(int)output1;
                            part.setChild_count(count);
                            // completed is cleared again just before saving, together with the
                            // fresh count.
                            part.setCompleted(0);

                            //update part
                            UpdatePart updatePart = new UpdatePart((Activity) mcontext, part, new AsyncResponse(){
                                @Override
                                public void processFinish(Object output2){

                                }
                            }, false);
                            updatePart.execute();
                        }
                    }, countParams, false);
                    getQuestions.execute();
                }
            }
        }, params, false);
        getParts.execute();
    }

    /**
     * Chapters get both child_completed and completed reset to 0 and are saved one by one, with no
     * count lookup.
     */
    private void updateChapters(){
        //get chapters
        JSONObject params = new JSONObject();
        GetChapters getChapters = new GetChapters((Activity) mcontext, new AsyncResponse(){
            @Override
            public void processFinish(Object output){
                //get chapters
                final ArrayList<Chapter> chapters = (ArrayList<Chapter>) output;
                for(final Chapter chapter : chapters){
                    chapter.setChild_completed(0);
                    chapter.setCompleted(0);
                    //update chapter
                    UpdateChapter updateChapter = new UpdateChapter((Activity) mcontext, chapter, new AsyncResponse(){
                        @Override
                        public void processFinish(Object output2){

                        }
                    }, false);
                    updateChapter.execute();
                }
            }
        }, params, false);
        getChapters.execute();
    }

    /**
     * Practices only get child_completed reset; no completed field is touched here.
     */
    private void updatePractices(){
        //get practices
        JSONObject params = new JSONObject();
        GetPractices getPractices = new GetPractices((Activity) mcontext, new AsyncResponse(){
            @Override
            public void processFinish(Object output){
                //get practices
                final ArrayList<Practice> practices = (ArrayList<Practice>) output;
                for(Practice practice : practices){
                    practice.setChild_completed(0);
                    //update practice
                    UpdatePractice updatePractice = new UpdatePractice((Activity) mcontext, practice, new AsyncResponse(){
                        @Override
                        public void processFinish(Object output2){

                        }
                    }, false);
                    updatePractice.execute();
                }
            }
        }, params, false);
        getPractices.execute();
    }

    public Boolean checkIfNotifiedForStudy() {
        // This uses the same int-as-flag storage as premium: a value above 0 means the user was
        // already notified.
        if (prefs.contains("notified"))
            return  prefs.getInt("notified", 0)> 0;
        else
            return false;
    }

    public void makeUserNotifiedForStudy() {
        prefs.edit().putInt("notified",1).apply();
    }

    public void makeUserNotNotifiedForStudy() {
        prefs.edit().putInt("notified",0).apply();
    }

    public void setLastPracticePosition (int num){
        prefs.edit().putInt("practicePosition",num).apply();
    }

    /**
     * A missing position reads as 0.
     */
    public int getLastPracticePosition (){
        if (prefs.contains("practicePosition"))
            return prefs.getInt("practicePosition",0);
        else
            return 0;
    }

    /**
     * An unset version reads as 1, not 0.
     */
    public int getLatestUpdateVersion (){
        if (prefs.contains("latestUpdateVersion"))
            return prefs.getInt("latestUpdateVersion",1);
        else
            return 1;
    }

    public void setLatestUpdateVersion (int num){
        prefs.edit().putInt("latestUpdateVersion",num).apply();
    }
}
