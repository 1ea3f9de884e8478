/*
 * StandardWebViewClient calls the progress, navigation, connectivity and external-app members, and
 * StandardChromeClient calls the dialog, file chooser and geolocation members; the screen that
 * implements the interface does the work.
 */
package app.fendetia.android.view.component

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback

/**
 * What the web view's clients and the JavaScript bridge ask of their screen.
 */
interface StandardWebClientListener {

    fun showProgressBar()

    fun dismissProgressBar()

    fun showToast(message: String)

    fun onStartActivity(intent: Intent)

    fun goBack()

    fun goForward()

    fun goHome()

    fun changeNotificationSetting(isReceive: Boolean)

    /**
     * Gets the full intent: URL and the package parsed from it, which is empty when parsing failed
     * or the URL names no package.
     */
    fun openIntent(url: String, packageName: String): Boolean

    fun openMarket(url: String)

    fun showAlert(message: String, positiveListener: DialogInterface.OnClickListener)

    fun showConfirm(
        title: String, content: String, positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    )

    fun openFileChooser(uploadMsg: ValueCallback<Uri>)

    fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String)

    /**
     * Return true only when the screen will later answer through filePathCallback.
     */
    fun showFileChooser(filePathCallback: ValueCallback<Array<Uri>>): Boolean

    fun hasConnection(): Boolean

    fun onChangeURL(url: String)

    /**
     * Both the URL and the header map may be null.
     */
    fun loadUrl(url: String?, additionalHttpHeaders: MutableMap<String, String>?)

    fun onPermissionOrigin(origin: String, callback: GeolocationPermissions.Callback)

    fun onShareLink(url: String)

    fun callInApp(code: String, orderId: String)
}
