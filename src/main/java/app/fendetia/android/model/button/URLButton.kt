/*
 * Button that, when clicked, opens its url in whatever app handles it.
 */
package app.fendetia.android.model.button

import android.content.Context
import android.content.Intent
import android.net.Uri

class URLButton(label: String, url: String) : LinkButton() {

    init {
        this.label = label
        this.url = url
    }

    override fun onClick(context: Context) {
        // The system picks the app that handles ACTION_VIEW for the parsed URI.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
