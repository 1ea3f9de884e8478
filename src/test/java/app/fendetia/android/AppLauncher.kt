package app.fendetia.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Starts the app as a phone's launcher would and prints what each screen shows, each started
 * activity in turn. Not part of the test run: the README says how to run it.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        // the stand-in servers on this machine (README), unless the settings say otherwise
        for ((server, path) in listOf("partner" to "partner/app/", "legacy" to "legacy/", "client" to "client/")) {
            System.getProperty("fendetia.$server.url") ?: System.setProperty("fendetia.$server.url", "http://127.0.0.1:8089/$path")
        }
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            println("== ${type.simpleName}")
            show(activity.window.decorView)
            // lets the splash's delay, the servers' answers and the page's scripts run
            repeat(3) {
                Thread.sleep(500)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
            ShadowToast.shownToastCount().takeIf { it > 0 }?.let { println("toast: ${ShadowToast.getTextOfLatestToast()}") }
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is WebView -> println("url: ${shadowOf(view).lastLoadedUrl}")
            is TextView -> if (view.text.isNotEmpty()) println("text: ${view.text}")
            is ViewGroup -> (0 until view.childCount).forEach { show(view.getChildAt(it)) }
        }
    }
}
