/*
 * Shared helpers for the notification centers. The two overloads apply the same icons, tap action
 * and auto-cancel to either a NotificationCompat builder or a platform Notification.Builder, and
 * getTime formats the current time.
 */
package app.fendetia.android.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import app.fendetia.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings both notification centers share.
 */
public class PushUtils {

    public static NotificationCompat.Builder setNotificationCommonSetting(NotificationCompat.Builder builder, PendingIntent pendingIntent, Context context) {
        // Returns the same builder, so callers can keep chaining; both icons come from one
        // drawable, and auto-cancel removes the notification once it is tapped.
        return builder.setSmallIcon(R.drawable.push)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    public static Notification.Builder setNotificationCommonSetting(Notification.Builder builder, PendingIntent pendingIntent, Context context) {
        return builder.setSmallIcon(R.drawable.push)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    // The current time, for the summary text
    public static String getTime() {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between callers.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date());
    }
}
