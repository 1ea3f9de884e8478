/*
 * Forwards the WebView's browser-side requests to a StandardWebClientListener. JavaScript alerts
 * and confirms become the screen's dialogs, and file chooser calls and geolocation prompts go to
 * the listener to answer.
 */
package app.fendetia.android.view.component

import android.content.DialogInterface
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class StandardChromeClient(private val listener: StandardWebClientListener) : WebChromeClient() {

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        listener.showAlert(message, DialogInterface.OnClickListener { dialog, which -> result.confirm() })
        // Returning true tells the WebView the dialog is handled here; the page waits until the OK
        // listener calls confirm.
        return true
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        listener.showConfirm(
            "", message, DialogInterface.OnClickListener { dialog, which -> result.confirm() },
            DialogInterface.OnClickListener { dialog, which -> result.cancel() }
        )
        return true
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The listener's answer is returned as is; returning true means the listener must later
        // answer through filePathCallback.
        return listener.showFileChooser(filePathCallback)
    }

    // Hidden forms the WebView called before Android 5.0
    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        listener.openFileChooser(uploadMsg)
    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
        listener.openFileChooser(uploadMsg)
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
        listener.openFileChooser(uploadMsg, acceptType, capture)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        // The listener must call callback.invoke with its decision for this origin.
        listener.onPermissionOrigin(origin, callback)
    }
}
