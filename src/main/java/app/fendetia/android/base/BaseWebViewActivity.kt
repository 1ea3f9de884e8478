/*
 * Base for web-view screens. After the data-binding setup in BaseActivity.onCreate, it paints a
 * white status bar, with dark icons from Android M on. makeStartURL picks the page to load from
 * the launching intent: a urlPath extra starting with http is used as is, and anything else falls
 * back to the default address.
 */
package app.fendetia.android.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.ViewDataBinding
import timber.log.Timber

abstract class BaseWebViewActivity<T : ViewDataBinding, VM : BaseViewModel> : BaseActivity<T, VM>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }

    private fun initView() {
        setStatusbarColor()
    }



    /**
     * White status bar with dark icons.
     */
    private fun setStatusbarColor() {
        // The status bar colour can only be set from Lollipop; on older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val w = window
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Translucent status must be cleared and system bar backgrounds drawn for
            // statusBarColor to take effect.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            w.statusBarColor = Color.WHITE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = w.decorView
                // Replaces all systemUiVisibility flags with only the light-status-bar flag,
                // giving dark icons on the white bar.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

        }

    }

    /**
     * Builds the WebView start URL from the intent extras.
     */
    protected open fun makeStartURL(): String? {
        // Default address, returned when there are no extras, no urlPath, or a path without the
        // http prefix.
        var startURL = "http://m.sample-shop.example/"


        var strWebURL: String? = startURL


        if (intent != null) {
            if (intent.extras != null) {



                // Debug Set value
                for (key in intent.extras!!.keySet()) {
                    val value = intent.extras!!.getString(key)

                    Timber.d(String.format("key=%s, value=%s", key, value))

                }

                if (intent.extras == null) {
                    return startURL
                }

                if (intent.extras!!.getString("urlPath") == null) {
                    return startURL
                }

                // WebView URL Path
                val urlPath = intent.extras!!.getString("urlPath")







                if (urlPath != null) {

                    // Fall back to the default URL unless the path starts with http
                    if (urlPath.startsWith("http") == false) {
                        strWebURL = startURL
                    } else {
                        strWebURL = urlPath
                    }
                }
            }
        }


        return strWebURL
    }
}
