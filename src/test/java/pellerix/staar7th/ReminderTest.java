/*
 * Checks the practice reminder. Opening MainActivity schedules a single RTC wake-up alarm about
 * three days ahead that targets NotifyService. Firing that alarm posts an auto-cancelling practice
 * notification and leaves exactly one alarm pending again. Sending the notification's content
 * intent opens SplashActivity.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import pellerix.staar7th.services.NotifyService;

public class ReminderTest extends AppTest {

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    private static final long THREE_DAYS = 3L * 24 * 60 * 60 * 1000;

    private static ShadowAlarmManager.ScheduledAlarm onlyAlarm(ShadowAlarmManager alarms) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Allows up to one minute between scheduling and this check.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - THREE_DAYS) < 60_000);
        assertEquals(NotifyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    @Test
    public void reminderIsScheduledAndPostsThePracticeNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(MainActivity.class, new Intent(app, MainActivity.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm's saved intent is delivered to NotifyService, which posts notification id 0.
        alarms.fireAlarm(onlyAlarm(alarms));
        settle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.its_time_to_practice_notification_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.use_practices_to_stay_ready_for_test), shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // After firing, exactly one alarm is pending again, set about three days from now.
        onlyAlarm(alarms);
        notification.contentIntent.send();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
