/*
 * Builds a channel-aware Notification for an incoming Firebase data message with the API 26
 * Notification.Builder(context, channelId) constructor. customizeNotification resolves the channel
 * from channel_id and makes one PendingIntent that opens MainActivity. It then chooses a
 * big-picture layout when imageUrl is set, or a big-text layout otherwise. The picture path
 * downloads on the calling thread and, on any exception, rebuilds a text notification with the
 * same channel, title, message and intent.
 */
package app.fendetia.android.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.fendetia.android.R;
import app.fendetia.android.view.main.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import timber.log.Timber;

public class OreoNotificationCenter {

    private final Context context;

    public OreoNotificationCenter(Context context) {
        this.context = context;
    }

    public Notification customizeNotification(RemoteMessage remoteMessage){

        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String urlPath = remoteMessage.getData().get("urlPath");
        String imageUrl = remoteMessage.getData().get("imageUrl");
        String requestedChannelId = remoteMessage.getData().get("channel_id");

        // Only the default and call channel ids are accepted; a missing, empty or unknown value
        // becomes the default. For example, channel_id "promo" fails both comparisons below and is
        // replaced, while the call id passes through unchanged.
        String channelId = requestedChannelId != null && !requestedChannelId.isEmpty() ? requestedChannelId : context.getString(R.string.default_notification_channel_id);

        if(!(channelId.equals(context.getString(R.string.default_notification_channel_id)) || channelId.equals(context.getString(R.string.default_notification_channel_call_id)))){
            channelId = context.getString(R.string.default_notification_channel_id);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;

        // A link starting with "http" becomes the urlPath extra, and its hash becomes the request
        // code, so different links keep separate PendingIntents. Linkless pushes all share code 0
        // and update one intent under FLAG_UPDATE_CURRENT.
        if (!TextUtils.isEmpty(urlPath) && urlPath.startsWith("http")) {
            intent.putExtra("urlPath", urlPath);
            pendingIntent = PendingIntent.getActivity(context, urlPath.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if(!TextUtils.isEmpty(imageUrl)){
            return customizeImageNotification(channelId, title, message, imageUrl, pendingIntent);
        }else{
            return customizeLargeTextNotification(channelId, title, message, pendingIntent);
        }
    }


    private Notification customizeImageNotification(String channelId, String title, String message, String imageUrl, PendingIntent pendingIntent){

        Notification.Builder builder = new Notification.Builder(context, channelId );
        builder.setChannelId(channelId);
        builder.setBadgeIconType( Notification.BADGE_ICON_SMALL );
        Bitmap loadedImageBitmap = null;
        Notification notification = null;

        Timber.d("customize notification");

        // This is synchronous network I/O. On the main thread it throws
        // NetworkOnMainThreadException, which lands in the catch and yields a text notification.
        try {
            URL url = new URL(imageUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            try (InputStream is = conn.getInputStream();
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                loadedImageBitmap = BitmapFactory.decodeStream(bis);
            }

            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle()
                    .bigPicture(loadedImageBitmap)
                    .setBigContentTitle(title)
                    .setSummaryText(message);

            // Common settings are applied before the setters that follow, so those setters
            // override any field the helper also sets.
            builder = PushUtils.setNotificationCommonSetting(builder, pendingIntent, context);
                    // Unlike the non-channel version, the downloaded picture is also the large
                    // icon. An empty title is replaced by the message, and a null title throws
                    // NullPointerException here, which the catch turns into the text layout. The
                    // fixed Korean subtext asks the user to expand the notification.
                    builder.setLargeIcon(loadedImageBitmap)
                    .setSmallIcon(R.drawable.push)
                    .setContentTitle(title.isEmpty() ? message : title)
                    .setContentText(message)
                    .setSubText("펼쳐서 자세한 내용을 확인하실 수 있어요!")
                    .setContentIntent(pendingIntent)
                    .setStyle(bigPictureStyle)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            notification = builder.build();
        } catch (Exception e) {
            // The fallback starts from a fresh builder, so nothing set on the picture builder
            // carries over.
            notification = customizeLargeTextNotification(channelId, title, message, pendingIntent);
        }


        return notification;
    }

    private Notification customizeLargeTextNotification(String channelId, String title, String message, PendingIntent contentIntent) {
        Timber.d("customizeLargeTextNotification");

        Notification notification;
        Notification.Builder builder = new Notification.Builder(context, channelId );
        builder = PushUtils.setNotificationCommonSetting(builder, contentIntent, context);

        builder.setSmallIcon(R.drawable.push);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setWhen(System.currentTimeMillis());
        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.bigText(message);
        // The expanded view shows the full message under a PushUtils.getTime() summary, and the
        // badge number is fixed at 1.
        bigStyle.setSummaryText(PushUtils.getTime());
        builder.setStyle(bigStyle);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setNumber(1);

        notification = builder.build();
        return notification;
    }
}
