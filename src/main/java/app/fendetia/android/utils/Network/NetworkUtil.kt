/*
 * Reports whether the active network is connected; with no active network it returns false.
 */
package app.fendetia.android.utils.Network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    fun hasConnection(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
