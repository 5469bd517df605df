package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import pellerix.staar7th.helpers.OurPreferences;

public class FirstStartTest extends AppTest {

    @Test
    public void firstStartSeedsTheDatabaseAndOpensMain() {
        MainActivity main = startApp();
        Context app = RuntimeEnvironment.getApplication();
        settleUntil(() -> new OurPreferences(app).getLatestUpdateVersion() == 14);
        assertEquals(1, (int) query(db -> db.getPracticeDao().getAllPractices().size()));
        assertTrue(query(db -> db.getQuestionDao().getAllQuestions().size()) > 20);
        assertTrue(new OurPreferences(app).checkIfNotifiedForStudy());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());
    }
}
