/*
 * Builds and posts the speed-tracking notification and clears notifications. buildNotification
 * puts together a notification that shows an average speed followed by a unit and opens
 * MainActivity when tapped. show posts a notification that has already been built under an id the
 * caller chooses, and cancelAll removes every notification this app has posted.
 */
package engineers.london.bahativozac.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import engineers.london.bahativozac.R;
import engineers.london.bahativozac.ui.MainActivity;

public class NotificationHelper {

    /**
     * avgSpeed fills the format argument of notification_avg_speed_msg, and unit is added after a
     * space, so 87 with "km/h" gives the formatted text followed by " km/h". Being ongoing and not
     * auto-cancelled, the notification stays when tapped and cannot be swiped away.
     */
    public static Notification buildNotification(
            Context context,
            int avgSpeed,
            String unit,
            int color,
            int icon
            ) {

        // The calls set the icon, the colour, the title, the text, the two flags and the priority.
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(context)
                            .setSmallIcon(icon)
                            .setColor(color)
                            .setContentTitle(context.getString(R.string.tracking_speed))
                            .setContentText(context.getString(R.string.notification_avg_speed_msg, avgSpeed)
                                    + " " + unit)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setPriority(Notification.PRIORITY_HIGH);

        Intent intent = new Intent(context, MainActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated builds reuse one PendingIntent
        // and update it instead of stacking new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.setContentIntent(contentIntent);

        return builder.build();
    }

    // Cancel all Notifications
    public static void cancelAll(Context context) {
        NotificationManager notificationMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancelAll();
    }

    public static void show(Context context, Notification note, int id) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the shown notification rather than adding a
        // second one.
        nm.notify(id, note);
    }
}
