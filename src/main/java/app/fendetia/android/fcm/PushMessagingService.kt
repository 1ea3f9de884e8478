/*
 * Turns each incoming Firebase message into a posted notification and a saved row in
 * PushMessageStorage, so the message list can show it later. On Android 8.0 and above it first
 * makes sure both notification channels exist and builds the notification with
 * OreoNotificationCenter; below that, BasicNotificationCenter builds it. The same receive time is
 * used for the notification id and the stored row.
 */
package app.fendetia.android.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.fendetia.android.R
import app.fendetia.android.lib.pushStroage.PushMessageStorage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

/**
 * Shows each received push as a notification and keeps it for the message list.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("push data: ${remoteMessage.data}")

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels(notificationManager)
            OreoNotificationCenter(this).customizeNotification(remoteMessage)
        } else {
            BasicNotificationCenter(this).customizeNotification(remoteMessage)
        }
        val time = System.currentTimeMillis()
        // The receive time in milliseconds, cut to an Int, becomes the notification id, so pushes
        // arriving at different times normally post separate notifications instead of replacing
        // each other.
        notificationManager.notify(time.toInt(), notification)

        val storage = PushMessageStorage(this)
        // conn must run before saveMessage, which writes through the database that conn opens;
        // disconnect then closes it.
        storage.conn()
        // A missing data key passes null, which is stored as NULL and read back by getList as an
        // empty string.
        storage.saveMessage(remoteMessage.data["title"], remoteMessage.data["message"], remoteMessage.data["urlPath"], time)
        storage.disconnect()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannels(notificationManager: NotificationManager) {
        val channels = listOf(
            NotificationChannel(getString(R.string.default_notification_channel_id), "알림", NotificationManager.IMPORTANCE_DEFAULT),
            NotificationChannel(getString(R.string.default_notification_channel_call_id), "호출 알림", NotificationManager.IMPORTANCE_HIGH)
        )
        for (channel in channels) {
            // Channels that already exist are left as they are, so running this on every push
            // creates each channel only once.
            if (notificationManager.getNotificationChannel(channel.id) == null) {
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
