/*
 * Shows the app's modal dialogs: an alert with only an OK button, and a confirm dialog with OK and
 * Cancel. Each button calls the listener the caller passes for it.
 */
package app.fendetia.android.utils.Alert

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

object AlertUtils {

    fun showAlert(activity: Activity, message: String, positiveListener: DialogInterface.OnClickListener) {
        // Dismissing the dialog with the back button calls no listener, so the caller hears only
        // about button presses.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, positiveListener)
            .show()
    }

    fun showConfirm(
        activity: Activity, message: String, positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ) {
        // Delegates to the titled form with an empty title.
        showConfirm(activity, "", message, positiveListener, negativeListener)
    }

    // An empty title shows no title bar
    fun showConfirm(
        activity: Activity, title: String, content: String, positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(android.R.string.ok, positiveListener)
            .setNegativeButton(android.R.string.cancel, negativeListener)
            .show()
    }
}
