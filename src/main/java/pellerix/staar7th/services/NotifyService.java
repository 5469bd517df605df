/*
 * Receives a broadcast, posts a reminder notification that opens SplashActivity when tapped, and
 * then asks NotificationHelper to schedule the next one. Each delivery both shows one notification
 * and sets up the following one, so reminders keep repeating for as long as the broadcasts arrive.
 */
package pellerix.staar7th.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pellerix.staar7th.R;
import pellerix.staar7th.SplashActivity;
import pellerix.staar7th.helpers.NotificationHelper;

public class NotifyService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // SINGLE_TOP with CLEAR_TOP brings an existing SplashActivity forward and clears
        // activities above it, instead of stacking a new copy.
        Intent intentNotify = new Intent(context, SplashActivity.class);
        intentNotify.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and flags 0 are used for every delivery.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intentNotify, 0);

        // Title and text come from string resources, and the PendingIntent runs when the user taps
        // the notification.
        Notification notification = new Notification.Builder(context)
            .setContentTitle(context.getString(R.string.its_time_to_practice_notification_title))
            .setContentText(context.getString(R.string.use_practices_to_stay_ready_for_test))
            .setContentIntent(pending)
            .setSmallIcon(R.drawable.ic_launcher_rounded)
            .build();

        // FLAG_AUTO_CANCEL removes the notification from the shade once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 0 is reused every time, so a new reminder replaces the previous one instead of adding
        // a second.
        notificationManager.notify(0, notification);
        // Rescheduling runs after the notify call, which keeps the reminder chain going.
        new NotificationHelper(context).scheduleNotification();
    }
}
