package app.fendetia.android.view.main

import android.content.Intent
import timber.log.Timber

/**
 * Invoking it ignores the intent and only logs "USE_GUIDE".
 */
object UseGuideIntentAction : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        Timber.d("USE_GUIDE")
    }
}
