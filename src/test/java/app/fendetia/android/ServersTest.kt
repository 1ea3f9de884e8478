/*
 * Tests the app's registration with the partner, client and legacy StubServers. The app is started
 * through AppTest.startApp and polled with settle, because the servers answer on other threads.
 * started waits until both device tables hold this WebViewActivity's uuid with the current push
 * token. open feeds a page URL to the web view client to drive login and logout. One test runs its
 * own StubServers started with "2.0.0" in place of "1.0.0", then restarts them on the same port.
 */
package app.fendetia.android

import app.fendetia.android.view.webview.WebViewActivity
import app.fendetia.stubs.StubServers
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

class ServersTest : AppTest() {

    /** This run's push token: the stand-in's, new in each test. */
    private val token get() = FirebaseInstanceId.getInstance().instanceId.result.token

    /**
     * A test running its own StubServers passes them here, so the wait watches the servers the app
     * is actually using.
     */
    private fun started(stubs: StubServers = servers) = startApp().also { web ->
        settle { listOf(stubs.partnerDevices(), stubs.clientDevices()).all { it[web.uuid]?.token == token } }
    }

    /**
     * This returns what shouldOverrideUrlLoading returns. The query carries the method and its
     * arguments as a page link would.
     */
    private fun WebViewActivity.open(query: String) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://m.webapp.example/?$query")

    @Test
    fun startRegistersTheDeviceWithEveryServer() {
        val web = startApp()
        val tokens = { listOf(servers.partnerDevices()[web.uuid]?.token, servers.clientDevices()[web.uuid]?.token,
            servers.legacyRegistrations()[web.uuid]?.let { "${it.appId} ${it.token} ${it.version}" }) }
        // The legacy server keeps app id, token and version. The wait ends when all three match or
        // after settle's ten seconds, and the assert then shows what was missing.
        settle { tokens() == listOf(token, token, "app.fendetia.android $token 1.0.0") }
        assertEquals(listOf(token, token, "app.fendetia.android $token 1.0.0"), tokens())
    }

    @Test
    fun pageLoginAndLogoutReachBothServers() {
        val web = started()
        val users = { listOf(servers.partnerDevices(), servers.clientDevices()).map { it[web.uuid]!!.let { d -> d.userId to d.group } } }
        web.open("method=login&user_id=u1&group=g1")
        // The client server records the user but no group, hence null there. Logout sets the
        // partner's user and group, and the client's user, to empty strings.
        settle { users() == listOf("u1" to "g1", "u1" to null) }
        assertEquals(listOf("u1" to "g1", "u1" to null), users())
        web.open("app=fendetia&method=logout")
        settle { users() == listOf("" to "", "" to null) }
        assertEquals(listOf("" to "", "" to null), users())
    }

    @Test
    fun oldVersionShows101AndRefusedLoginChangesNothing() {
        val strict = StubServers.start(0, "2.0.0")
        var restarted: StubServers? = null
        try {
            for (server in listOf("partner", "legacy", "client")) System.setProperty("fendetia.$server.url", strict.url(server))
            val web = started(strict)
            settle { ShadowToast.getTextOfLatestToast() == "101" }
            assertEquals("101", ShadowToast.getTextOfLatestToast())
            // With these servers the app shows the toast "101" and registers nothing with the
            // legacy server.
            assertEquals(emptyMap<String, Any>(), strict.legacyRegistrations())
            // the servers restarted and forgot the device: the login is refused
            strict.stop()
            // The same port means the app still reaches the same URLs, but the new servers do not
            // know the device.
            restarted = StubServers.start(strict.port(), "2.0.0")
            web.open("method=login&user_id=u1&group=g1")
            val refused = { ShadowLog.getLogs().count { it.msg.startsWith("error: JsonRPCError(code=-32000") } }
            // one line from each server's answer, per planted log tree
            settle { refused() >= 2 * Timber.treeCount() }
            // The counts must be equal, not just at least, so an extra refused answer fails here.
            // For example, with one tree planted the count must be exactly 2.
            assertEquals(2 * Timber.treeCount(), refused())
            // Nothing is stored and exactly one toast has been shown: the "101" from startup, with
            // none added for the refused login.
            assertEquals(listOf(0, 0, 1), listOf(restarted.partnerDevices().size, restarted.clientDevices().size, ShadowToast.shownToastCount()))
        } finally {
            (restarted ?: strict).stop()
            for (server in listOf("partner", "legacy", "client")) System.setProperty("fendetia.$server.url", servers.url(server))
        }
    }
}
