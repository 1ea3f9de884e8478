/*
 * Helpers for web screens. getChromeClient builds the screen's chrome client, moveApp follows an
 * intent: URL to its app or to the store page of its package, and moveMarket opens a market URL.
 */
package app.fendetia.android.utils.WebView

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import app.fendetia.android.fendetia.listener.FendetiaClientListener
import app.fendetia.android.view.component.StandardChromeClient
import app.fendetia.android.view.component.StandardWebClientListener

import java.net.URISyntaxException

fun getChromeClient(
    activity: Activity,
    standardWebClientListener: StandardWebClientListener,
    fendetiaClientListener: FendetiaClientListener
): StandardChromeClient {
    return StandardChromeClient(standardWebClientListener)
}

/**
 * Opens the app of an intent: URL, or else the store page of its package.
 * False when neither opens.
 */
fun moveApp(activity: Activity, url: String): Boolean {
    val intent = try {
        Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
    } catch (e: URISyntaxException) {
        // A malformed URL opens nothing.
        return false
    }

    try {
        activity.startActivity(intent)
        return true
    } catch (e: ActivityNotFoundException) {
    }

    // If the intent names no package, there is no store page to fall back to.
    val packageName = intent.`package` ?: return false

    return try {
        // The store's page for the intent's package; for example, package com.example.app opens
        // details?id=com.example.app.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

fun moveMarket(activity: Activity, url: String) {
    // Unlike moveApp, this catches no ActivityNotFoundException, so the exception reaches the
    // caller.
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
