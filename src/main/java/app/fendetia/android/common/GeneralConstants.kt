/*
 * Keeps two constant lists the app reads: the footer's event names and a group of five location,
 * storage and camera permissions.
 */
package app.fendetia.android.common

import android.Manifest

object GeneralConstants {

    // Indexed by footer event; same order as WebViewActivity.controlFooter
    val FOOTER_EVENTS = listOf("reload", "back", "exit", "home", "front", "share", "setting")

    val STRONG_PERMISSION_LIST = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
}
