/*
 * Tests push handling by feeding RemoteMessage data maps to PushMessagingService and to
 * BasicNotificationCenter, then reading what Robolectric's NotificationManager shadow holds.
 * assertForms sends three messages through a given sender: one without an image, one whose image a
 * loopback HttpServer serves, and one whose image path that server has no handler for. For each,
 * it checks style, title, picture and the tap intent. The other tests check stored messages,
 * channel choice and the topic subscription that MainActivity makes.
 */
package app.fendetia.android

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import app.fendetia.android.fcm.BasicNotificationCenter
import app.fendetia.android.fcm.PushMessagingService
import app.fendetia.android.lib.pushStroage.PushMessageStorage
import app.fendetia.android.utils.NaraePreference
import app.fendetia.android.view.main.MainActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

class PushTest : AppTest() {

    private val url = "http://m.shop.example/item/"

    private fun push(data: Map<String, String>): Notification {
        Robolectric.buildService(PushMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        // Notifications are matched by text because each push adds another to the list. first
        // throws if no notification has that text.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.first { it.extras.getString(Notification.EXTRA_TEXT) == data["message"] }
    }

    /** Without an image, with one served on loopback and with one that can't be fetched; each tap keeps its own URL. */
    private fun assertForms(show: (Map<String, String>) -> Notification) {
        // A 4x4 PNG encoded in memory, so the server needs no file.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // image URLs are built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        server.start()
        // Message i gets title Ti, text Mi and urlPath url+i. For example, i = 1 asks for /a.png
        // and must come out BigPicture. i = 2 asks for /none.png, which has no handler, and must
        // fall back to BigText.
        val forms = listOf(null to "BigText", "/a.png" to "BigPicture", "/none.png" to "BigText").mapIndexed { i, form ->
            val image = form.first?.let { mapOf("imageUrl" to "http://127.0.0.1:${server.address.port}$it") } ?: mapOf()
            show(mapOf("title" to "T$i", "message" to "M$i", "urlPath" to url + i) + image) to form.second
        }
        for ((i, form) in forms.withIndex()) {
            val (n, style) = form
            // EXTRA_TEMPLATE holds the style class name, e.g.
            // android.app.Notification$BigPictureStyle. The first $ of $$ is a literal, and the
            // second opens the template.
            assertEquals("android.app.Notification$${style}Style", n.extras.getString(Notification.EXTRA_TEMPLATE))
            assertEquals("T$i", n.extras.getString(Notification.EXTRA_TITLE))
            assertEquals(style == "BigPicture", n.extras.get(Notification.EXTRA_PICTURE) != null)
            // savedIntent is the Intent inside the PendingIntent. The tap must open MainActivity
            // carrying that push's own urlPath.
            val tap = shadowOf(n.contentIntent).savedIntent
            assertEquals(MainActivity::class.java.name, tap.component!!.className)
            assertEquals(url + i, tap.getStringExtra("urlPath"))
        }
        server.stop(0)
    }

    @Test
    fun pushPostsNotificationsThatOpenTheirUrlAndKeepsTheMessages() {
        assertForms(::push)
        val storage = PushMessageStorage(app).apply { conn() }
        // All three pushes were stored and are read back newest first: (T2, M2, url+2), then 1,
        // then 0.
        assertEquals(listOf(2, 1, 0).map { Triple("T$it", "M$it", url + it) }, storage.getList().map { Triple(it.title, it.message, it.landingUrl) })
        storage.disconnect()
    }

    @Test
    fun basicCenterGivesTheSameForms() {
        assertForms { BasicNotificationCenter(app).customizeNotification(RemoteMessage(it)) }
    }

    @Test
    fun unknownChannelFallsBackToDefaultAndCallChannelStays() {
        // An unknown channel_id ends on fendetia_default, while fendetia_call is kept, and either
        // channel must exist afterwards. The message text equals the asked channel so that push
        // can find each notification.
        for ((asked, channel) in listOf("other" to "fendetia_default", "fendetia_call" to "fendetia_call")) {
            assertEquals(channel, push(mapOf("title" to "T", "message" to asked, "channel_id" to asked)).channelId)
            assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(channel))
        }
    }

    @Test
    fun subscribesToAndroidTopicOnlyWhileReceiveIsOn() {
        for (on in listOf(false, true)) {
            // FirebaseMessaging is a process-wide singleton, so the topic is cleared on each pass.
            // It can then be present only if this start of MainActivity subscribed to it.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android")
            NaraePreference.getInstance(app).put("isReceive", on)
            Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            assertEquals(on, "android" in FirebaseMessaging.getInstance().topics)
        }
    }
}
