package app.fendetia.android.model.button

import android.content.Context

/**
 * A menu button: what a click opens.
 */
interface ButtonInterface {
    fun onClick(context: Context)
}
