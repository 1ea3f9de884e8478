/*
 * Tests the settings screen by pressing its push switch and reading the three places that keep
 * push state. It also checks that destroying a screen disposes subscriptions added through
 * addDisposable. Finally, it checks that URLButton and ActivityButton start the expected
 * activities.
 */
package app.fendetia.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.fendetia.android.model.button.ActivityButton
import app.fendetia.android.model.button.URLButton
import app.fendetia.android.utils.NaraePreference
import app.fendetia.android.view.setting.SettingActivity
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The button's state, the stored setting and the "android" topic, which must agree. */
    private fun SettingActivity.push() = listOf(viewDataBinding.btnPush.isSelected,
        NaraePreference.getInstance(app).getValue("isReceive", true), "android" in FirebaseMessaging.getInstance().topics)

    @Test
    fun footerSettingTurnsPushesOffAndOnAndShowsTheVersion() {
        val web = startApp()
        // Runs a footer action, then builds the SettingActivity it started. Idling after the
        // action and again after setup lets posted work run before the screen is read.
        val open = { footer: () -> Unit ->
            footer(); idle()
            Robolectric.buildActivity(SettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().also { idle() }
        }
        val setting = open { web.viewModel.touchCustomFooter(5) }
        // isReceive is read with a true default. Nothing has been stored yet, and the topic is
        // already subscribed from startup, so all three read on.
        assertEquals(listOf(true, true, true), setting.push())
        assertEquals("현재 버전: 1.0.0", setting.viewDataBinding.txtVersion.text.toString())
        setting.viewDataBinding.btnPush.performClick(); idle()
        assertEquals(listOf(false, false, false), setting.push())
        // Plain footer 6 must open settings just as custom footer 5 did. The new screen must show
        // the off state the first screen stored.
        val again = open { web.viewModel.touchFooter(6) }
        assertEquals(listOf(false, false, false), again.push())
        again.viewDataBinding.btnPush.performClick(); idle()
        assertEquals(listOf(true, true, true), again.push())
    }

    @Test
    fun closingAScreenDisposesItsSubscriptions() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val subscription = Disposables.empty()
        screen.get().addDisposable(subscription)
        // The lifecycle is taken down step by step, as the system would do it. The subscription
        // must be disposed by the time destroy returns.
        screen.pause().stop().destroy()
        assertTrue(subscription.isDisposed)
    }

    @Test
    fun buttonsOpenTheirTargets() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        URLButton("shop", "http://m.shop.example/").onClick(activity)
        val view = shadowOf(activity).nextStartedActivity
        // URLButton starts an ACTION_VIEW intent whose data is its URL.
        assertEquals(listOf(Intent.ACTION_VIEW, "http://m.shop.example/"), listOf(view.action, view.dataString))
        ActivityButton("setting", SettingActivity::class).onClick(activity)
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
