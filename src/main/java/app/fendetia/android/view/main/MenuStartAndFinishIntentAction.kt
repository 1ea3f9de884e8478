/*
 * Can be called as a function on an Intent, but it only logs a debug tag.
 */
package app.fendetia.android.view.main

import android.content.Intent
import timber.log.Timber

object MenuStartAndFinishIntentAction : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        Timber.d("menuStartAndFinish")
    }
}
