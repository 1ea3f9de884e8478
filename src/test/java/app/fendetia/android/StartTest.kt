/*
 * Checks the URL the web view loads first. A full urlPath extra is loaded as given, while a
 * missing one, or a relative path such as shop/item/1, falls back to the default start URL.
 */
package app.fendetia.android

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun launcherReachesTheWebViewWithTheStartUrl() {
        val default = "http://m.sample-shop.example/"
        for ((urlPath, expected) in listOf("http://m.shop.example/item/1" to "http://m.shop.example/item/1",
                null to default, "shop/item/1" to default)) {
            val extras = Bundle().apply { urlPath?.let { putString("urlPath", it) } }
            assertEquals(expected, shadowOf(startApp(extras).webView).lastLoadedUrl)
        }
    }
}
