/*
 * A WebView that setClient prepares for the app's pages: it turns on JavaScript, DOM storage and
 * geolocation, installs the given clients and exposes a JavascriptBridge to page scripts.
 */
package app.fendetia.android.view.component

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import app.fendetia.android.lib.javascript.JavascriptBridge

class StandardWebView : WebView {

    companion object {
        // window.AppBridge in the page
        const val JAVASCRIPT_BRIDGE_NAME = "AppBridge"
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setClient(activity: Activity, client: StandardWebViewClient, chromeClient: StandardChromeClient) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)

        webViewClient = client
        webChromeClient = chromeClient

        // The bridge gets the web client's listener, so bridge calls and client callbacks reach
        // the same screen; a page sees the bridge only from its next load, so setClient must run
        // before loading.
        addJavascriptInterface(JavascriptBridge(this, activity, client.listener), JAVASCRIPT_BRIDGE_NAME)
    }
}
