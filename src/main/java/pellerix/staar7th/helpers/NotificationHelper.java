/*
 * Schedules a single broadcast to NotifyService three days after the call, using an RTC_WAKEUP
 * alarm so it fires even while the device sleeps.
 */
package pellerix.staar7th.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import pellerix.staar7th.services.NotifyService;

public class NotificationHelper {

    Context context;

    public NotificationHelper(Context context){
        this.context=context;
    }

    public void scheduleNotification (){
        Intent notificationIntent = new Intent(context, NotifyService.class);

        // A fixed request code with flags 0 yields the same PendingIntent on each call, so
        // AlarmManager.set replaces the pending alarm rather than adding another.
        int requestID =888;
        PendingIntent pendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), requestID,
                notificationIntent, 0);


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // three days from now
        long futureInMillis = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000;

        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
    }
}
