/*
 * Decides which URLs the web view loads itself: Fendetia API URLs go to FendetiaClientController,
 * intent: and market: URLs go to the listener, and when there is no connection the load is stopped
 * with a toast. It also shows the progress bar while a page loads and reports each finished URL to
 * the listener.
 */
package app.fendetia.android.view.component

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import app.fendetia.android.fendetia.FendetiaClientController
import app.fendetia.android.fendetia.listener.FendetiaClientListener

class StandardWebViewClient(
    val listener: StandardWebClientListener,
    private val fendetiaListener: FendetiaClientListener
) : WebViewClient() {

    // The WebResourceRequest form calls this one.
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)

        // Opaque URIs (tel:, mailto:) have no query to read
        if (uri.isHierarchical && FendetiaClientController.includesFendetiaAPI(uri)) {
            FendetiaClientController.control(uri, fendetiaListener)
            return true
        }

        if (url.startsWith("intent:")) {
            // The package falls back to empty when the intent URL cannot be parsed or names no
            // package.
            val packageName = try {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME).`package`
            } catch (e: Exception) {
                null
            }
            listener.openIntent(url, packageName ?: "")
            return true
        }

        if (url.startsWith("market:")) {
            listener.openMarket(url)
            return true
        }

        // Checked only after the special schemes, so those still open offline, while any other URL
        // is blocked.
        if (!listener.hasConnection()) {
            listener.showToast("네트워크 연결을 확인해 주세요.")
            return true
        }

        // False lets the WebView load the URL itself.
        return false
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener.showProgressBar()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.dismissProgressBar()
        listener.onChangeURL(url)
    }
}
