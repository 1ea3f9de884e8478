/*
 * Button that, when clicked, starts the activity given by its Kotlin class.
 */
package app.fendetia.android.model.button

import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

class ActivityButton<T : Any>(label: String, var activity: KClass<T>) : LinkButton() {

    init {
        this.label = label
    }

    override fun onClick(context: Context) {
        // Builds an explicit intent from the KClass's Java class; url stays empty.
        context.startActivity(Intent(context, activity.java))
    }

}
