package app.fendetia.android.utils.WebView

import android.webkit.WebView

import java.util.Collections
import java.util.WeakHashMap

/**
 * Pauses and resumes every web view added, together.
 */
class WebViewManager private constructor() {

    companion object {
        private val instance = WebViewManager()

        fun getInstance(): WebViewManager = instance
    }

    // Weak, so a finished screen's web view is not kept
    private val webViews: MutableSet<WebView> = Collections.newSetFromMap(WeakHashMap())

    fun addWebView(webView: WebView) {
        webViews.add(webView)
    }

    fun pauseAllWebView() {
        for (webView in webViews) {
            webView.onPause()
        }
    }

    fun resumeAllWebView() {
        for (webView in webViews) {
            webView.onResume()
        }
    }
}
