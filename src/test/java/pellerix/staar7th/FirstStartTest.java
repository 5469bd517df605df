/*
 * Drives the app from the splash screen to the main screen and checks what the database and
 * preferences hold afterwards. splashToMain runs the splash activity, checks that it finishes and
 * hands over to MainActivity, then waits until the question with token V14 is stored. breakV14
 * sets that question's result to "0", so the tests can see whether starting MainActivity applies
 * the version-14 change, which sets it to "216". On a first start the test expects that change,
 * version 14 recorded, the no-update dialog, one seeded practice with its questions and one
 * scheduled study alarm.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.models.Question;

public class FirstStartTest extends AppTest {

    private static final String V14 = "YOUR_API_TOKEN";

    /**
     * Expects at least one stored question with token V14 and reads the result of the first.
     */
    private static String v14Result() {
        return query(db -> db.getQuestionDao().getQuestionByToken(V14).get(0).getResult());
    }

    /** Sets the question the version-14 change mends to a wrong result. */
    private static void breakV14() {
        query(db -> {
            Question q = db.getQuestionDao().getQuestionByToken(V14).get(0);
            q.setResult("0");
            db.getQuestionDao().update(q);
            return null;
        });
    }

    private static Intent splashToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.getSupportActionBar().isShowing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Seeding can finish after the hand-over, so this waits for the V14 question to exist
        // before callers change it.
        settleUntil(() -> query(db -> db.getQuestionDao().getQuestionByToken(V14).size()) == 1);
        return main;
    }

    @Test
    public void firstStartSeedsTheDatabaseAndOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = splashToMain();
        breakV14();
        start(MainActivity.class, main);
        // The change runs after the main screen starts, so this polls until the result turns from
        // "0" to "216".
        settleUntil(() -> "216".equals(v14Result()));
        assertEquals(14, new OurPreferences(app).getLatestUpdateVersion());
        assertEquals(app.getString(R.string.update_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, (int) query(db -> db.getPracticeDao().getAllPractices().size()));
        assertTrue(query(db -> db.getQuestionDao().getAllQuestions().size()) > 20);
        assertTrue(new OurPreferences(app).checkIfNotifiedForStudy());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm is expected, so the study reminder must be scheduled once and not
        // again.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void laterStartNeitherReseedsNorRepeatsTheVersion14Change() throws Exception {
        startApp();
        settle();
        // Records the question count after a full start, so the second pass through the splash
        // screen can be shown not to add questions.
        int questions = query(db -> db.getQuestionDao().getAllQuestions().size());
        freshDatabase();
        Intent main = splashToMain();
        breakV14();
        start(MainActivity.class, main);
        // Read straight after the start, the broken value "0" must still be there because the
        // version-14 change is not applied a second time.
        assertEquals("0", v14Result());
        assertEquals(questions, (int) query(db -> db.getQuestionDao().getAllQuestions().size()));
        assertEquals(1, (int) query(db -> db.getPracticeDao().getAllPractices().size()));
    }
}
