package app.fendetia.android

import android.os.Bundle
import android.os.Looper
import app.fendetia.android.view.main.MainActivity
import app.fendetia.android.view.splash.SplashActivity
import app.fendetia.android.view.webview.WebViewActivity
import app.fendetia.stubs.StubServers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Base of the app's tests: the stand-in servers on a free loopback port, with the app's server
 * settings pointed at them, and the app started as the phone's launcher starts it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val servers: StubServers = StubServers.start(0, "1.0.0").also { stubs ->
            for (server in listOf("partner", "legacy", "client")) {
                System.setProperty("fendetia.$server.url", stubs.url(server))
            }
        }
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStandIns() {
        servers.port()
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** From the launcher through the splash to the web view screen, with MainActivity's extras. */
    fun startApp(extras: Bundle = Bundle()): WebViewActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtras(extras)
        Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        Robolectric.buildActivity(SplashActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_INTERVAL))
        return Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Runs the main thread until the condition holds: the stand-ins answer on other threads. */
    fun settle(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
