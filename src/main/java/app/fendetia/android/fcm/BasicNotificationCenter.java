/*
 * Builds the Notification for an incoming Firebase data message without using notification
 * channels. customizeNotification reads title, message, urlPath and imageUrl from the data map and
 * makes one PendingIntent that opens MainActivity. It then picks a big-picture layout when
 * imageUrl is set, or a big-text layout otherwise. The picture path downloads the image on the
 * calling thread and falls back to the text layout on any exception, so a bad image link still
 * yields a notification.
 */
package app.fendetia.android.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.fendetia.android.R;
import app.fendetia.android.view.main.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import timber.log.Timber;

public class BasicNotificationCenter {

    private final Context context;

    public BasicNotificationCenter(Context context) {
        this.context = context;
    }

    public Notification customizeNotification(RemoteMessage remoteMessage){

        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String urlPath = remoteMessage.getData().get("urlPath");
        String imageUrl = remoteMessage.getData().get("imageUrl");

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;

        // Only a link starting with "http" (https included) is attached as the urlPath extra. Its
        // hash is the request code, so distinct links get distinct PendingIntents instead of
        // overwriting each other's extras under FLAG_UPDATE_CURRENT.
        if (!TextUtils.isEmpty(urlPath) && urlPath.startsWith("http")) {
            intent.putExtra("urlPath", urlPath);
            pendingIntent = PendingIntent.getActivity(context, urlPath.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Every push without a link shares request code 0, so each one updates the same
            // PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if(!TextUtils.isEmpty(imageUrl)){
            return customizeImageNotification(title, message, imageUrl, pendingIntent);
        }else{
            return customizeLargeTextNotification(title, message, pendingIntent);
        }
    }


    /**
     * The download is synchronous on the calling thread. On the main thread Android throws
     * NetworkOnMainThreadException, which the catch below turns into a text notification.
     */
    private Notification customizeImageNotification(String title, String message, String imageUrl, PendingIntent pendingIntent){
        Bitmap loadedImageBitmap = null;
        Notification notification = null;

        Timber.d("customize notification");

        try {
            URL url = new URL(imageUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            try (InputStream is = conn.getInputStream();
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                loadedImageBitmap = BitmapFactory.decodeStream(bis);
            }

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(loadedImageBitmap)
                    .setBigContentTitle(title)
                    .setSummaryText(message);

            // The large icon is the app's push drawable; the downloaded picture appears only in
            // the expanded big-picture view.
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.push)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push))
                    .setContentIntent(pendingIntent)
                    .setStyle(bigPictureStyle)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // This runs after the builder's own setters, so any field the helper also sets takes
            // the helper's value here.
            notiBuilder = PushUtils.setNotificationCommonSetting(notiBuilder, pendingIntent, context);

            notification = notiBuilder.build();
        } catch (Exception e) {
            notification = customizeLargeTextNotification(title, message, pendingIntent);
        }

        return notification;
    }

    private Notification customizeLargeTextNotification(String title, String message, PendingIntent contentIntent) {
        Notification notification;
        // From Jelly Bean on, BigTextStyle shows the full message when the notification is
        // expanded, with PushUtils.getTime() as the summary line. Older versions get a plain
        // NotificationCompat notification with no style.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Timber.d("higher version than jelly bean");
            Notification.Builder builder = new Notification.Builder(context);
            // In this branch the common settings go first, so the setters below override any field
            // they share. The other two builders use the reverse order.
            builder = PushUtils.setNotificationCommonSetting(builder, contentIntent, context);

            builder.setSmallIcon(R.drawable.push);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setWhen(System.currentTimeMillis());
            Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
            bigStyle.bigText(message);
            bigStyle.setSummaryText(PushUtils.getTime());
            builder.setStyle(bigStyle);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            builder.setNumber(1);

            notification = builder.build();
        } else {
            Timber.d("lower version than jelly bean");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.push)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            builder = PushUtils.setNotificationCommonSetting(builder, contentIntent, context);
            notification = builder.build();
        }
        return notification;
    }
}
