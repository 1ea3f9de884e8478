/*
 * Tests WebViewActivity once AppTest.startApp has brought it up. It reaches the JavaScript bridge
 * registered as AppBridge, the web view and chrome clients, the footer view model, back handling
 * and the download listener through Robolectric shadows. JUnit makes a new instance for each test,
 * so the lazy screen starts the app afresh in each one. idle runs posted main-thread work, and
 * click presses a button on the latest dialog and then idles. The bridge answers the page with
 * javascript: URLs, read back as the last loaded URL.
 */
package app.fendetia.android

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import app.fendetia.android.common.GeneralConstants.FOOTER_EVENTS
import app.fendetia.android.lib.encrytion.AES256Chiper
import app.fendetia.android.lib.encrytion.AES256Util
import app.fendetia.android.lib.javascript.JavascriptBridge
import app.fendetia.android.utils.NaraePreference
import app.fendetia.android.view.setting.SettingActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class WebViewTest : AppTest() {

    private val screen by lazy { startApp() }
    private val web get() = shadowOf(screen.webView)
    private val bridge get() = web.getJavascriptInterface("AppBridge") as JavascriptBridge

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(button: Int) = ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick().also { idle() }

    @Test
    fun bridgeAnswersDeviceAndNotificationInfoAndSwitchesPushes() {
        bridge.requestDeviceInfo(); idle()
        assertEquals("javascript:receiveDeviceInfo('android', '1.0.0', 1);", web.lastLoadedUrl)
        val aes = AES256Util(AES256Chiper.KEY)
        // The device id as the bridge reports it: the ANDROID_ID setting followed by the app_id
        // string resource.
        val uuid = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) + app.getString(R.string.app_id)
        // The order is off, on, then a plain query. The query must report the on state left by the
        // step before it, so the order of this list matters.
        for ((call, on) in listOf(bridge::turnOffNotification to false, bridge::turnOnNotification to true, bridge::requestNotificationInfo to true)) {
            call(); idle()
            // The id and device fields arrive encrypted and are decoded with the same key before
            // comparing. receive is a bare true or false.
            val (id, device, receive) = Regex("javascript:receiveNotificationInfo\\('android', '([^']*)', '([^']*)', (\\w+)\\);")
                .matchEntire(web.lastLoadedUrl)!!.destructured
            assertEquals(listOf("YOUR_PLATFORM_ID", uuid, "$on"), listOf(aes.decode(id), aes.decode(device), receive))
            // The default passed is the opposite of the expected value, so a preference that was
            // never written cannot pass.
            assertEquals(on, NaraePreference.getInstance(app).getValue("isReceive", !on))
            assertEquals(on, "android" in FirebaseMessaging.getInstance().topics)
        }
    }

    @Test
    fun pageLinksOpenTheStoreOrLoadWithProgress() {
        val client = web.webViewClient
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scan"))
        // Registers an activity for the market URL. checkActivities makes startActivity throw when
        // no activity resolves an intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        shadowOf(app).checkActivities(true)
        for (url in listOf("intent://scan/#Intent;scheme=zxing;package=com.example.scan;end", store.dataString!!)) {
            assertTrue(client.shouldOverrideUrlLoading(screen.webView, url))
            assertTrue(store.filterEquals(shadowOf(app).nextStartedActivity))
        }

        val page = "http://m.webapp.example/item/1"
        // An ordinary http page is left to the web view (false). Its start shows the progress bar
        // and its finish hides it.
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, page))
        client.onPageStarted(screen.webView, page, null)
        assertEquals(View.VISIBLE, screen.progressBar.visibility)
        client.onPageFinished(screen.webView, page)
        assertEquals(View.GONE, screen.progressBar.visibility)
    }

    @Test
    fun chromeClientAnswersConfirmsFileChoicesAndLocation() {
        val chrome = web.webChromeClient
        val answers = mutableListOf<Boolean>()
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            val result = JsResult { answers += it.result }
            // Each pass must add exactly one answer. The list reads [true, false] only if the
            // positive button confirms and the negative one refuses.
            assertTrue(chrome.onJsConfirm(screen.webView, "", "Sure?", result))
            click(button)
            if (shadowOf(result).wasCancelled()) answers += false
        }
        assertEquals(listOf(true, false), answers)

        val file = Uri.parse("content://files/1")
        val chosen = mutableListOf<List<Uri>>()
        // OK with a data URI hands back that one URI. A cancel with no data must still call back,
        // with an empty array.
        for ((result, data) in listOf(Activity.RESULT_OK to Intent().setData(file), Activity.RESULT_CANCELED to null)) {
            assertTrue(chrome.onShowFileChooser(screen.webView, ValueCallback { chosen += it.toList() }, null))
            screen.onActivityResult(screen.FILECHOOSER_RESULTCODE, result, data)
        }
        assertEquals(listOf(listOf(file), listOf()), chosen)

        // The location permission is granted first, so the prompt answers at once for the page's
        // origin: allow true, retain false.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val located = mutableListOf<Any>()
        chrome.onGeolocationPermissionsShowPrompt("http://m.webapp.example", GeolocationPermissions.Callback { origin, allow, retain -> located.addAll(listOf(origin, allow, retain)) })
        assertEquals(listOf("http://m.webapp.example", true, false), located)
    }

    @Test
    fun footerLoadsBoardsAndRunsItsEvents() {
        val model = screen.viewModel
        // Custom footer slots 1 to 4 each load one board. For example, slot 2 loads gid=academy,
        // and slot 5 opens settings.
        for ((i, board) in listOf("community", "academy", "job", "study_pds").withIndex()) {
            model.touchCustomFooter(i + 1); idle()
            assertEquals("https://board.example/bbs/main.php?gid=$board", web.lastLoadedUrl)
        }
        model.touchCustomFooter(5); idle()
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // touchFooter takes an index into FOOTER_EVENTS, so each event is looked up by name.
        // indexOf gives -1 for a name that is not in the list.
        val touch = { event: String -> model.touchFooter(FOOTER_EVENTS.indexOf(event)); idle() }
        // With history to go back to, back calls goBack once instead of leaving the page.
        web.setCanGoBack(true)
        touch("back")
        assertEquals(1, web.goBackInvocations)
        touch("home")
        assertEquals("http://m.webapp.example/", web.lastLoadedUrl)
        touch("share")
        // Share starts a chooser. The send intent sits in the chooser's EXTRA_INTENT and carries
        // the current page URL as its text.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://m.webapp.example/", shared.getStringExtra(Intent.EXTRA_TEXT))
        touch("exit")
        // Exit first asks for confirmation. The screen finishes only after the dialog's positive
        // button.
        assertFalse(screen.isFinishing)
        click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun purchaseTellsTheUserBillingIsUnavailable() {
        bridge.purchase("""{"code":"item_1","orderId":"order_1"}""")
        // settle keeps running the main looper until a toast appears or ten seconds pass.
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backGoesBackInThePageElseEndsTheAppOnASecondPressWithinThreeSeconds() {
        web.setCanGoBack(true)
        screen.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        web.setCanGoBack(false)
        // The first press shows the message, and then 3000 ms pass, so the second press only shows
        // it again. After 0 ms, the third press falls inside the window, finishes the screen and
        // kills the process.
        for (wait in listOf(3000L, 0L)) {
            screen.onBackPressed()
            assertEquals(app.getString(R.string.main_finish_msg), ShadowToast.getTextOfLatestToast())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait))
        }
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun downloadsNeedStoragePermissionAndTakeTheNameFromContentDisposition() {
        // The file name comes only from the quoted filename in Content-Disposition, because the
        // URL has none.
        val download = { name: String -> web.downloadListener.onDownloadStart("http://files.example/get?id=1", "ua", "attachment; filename=\"$name\"", "application/pdf", 10) }
        download("report.pdf")
        // Without the storage permission, the first download only requests it and queues nothing.
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(0, downloads.requestCount)
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        download("report.pdf")
        assertEquals("report.pdf", shadowOf(downloads.getRequest(0)).title)
        // The percent-encoded name must be shown decoded, as this pair gives it. 100%.pdf, whose %
        // starts no valid escape, is shown unchanged.
        for ((name, shown) in listOf("%EB%B3%B4%EA%B3%A0.pdf" to "보고.pdf", "100%.pdf" to "100%.pdf")) {
            download(name)
            assertEquals("$shown 파일 다운로드 중", ShadowToast.getTextOfLatestToast())
        }
        // Three queued requests: the granted report.pdf and the two names in the loop.
        assertEquals(3, downloads.requestCount)
    }
}
