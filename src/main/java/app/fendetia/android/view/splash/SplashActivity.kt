/*
 * Binds the splash layout to a SplashViewModel that Koin supplies. Once created, it calls the base
 * class's menuStartAndFinish with WebViewActivity, SPLASH_INTERVAL, this intent's extras and
 * MenuStartAndFinishIntentAction.
 */
package app.fendetia.android.view.splash

import android.os.Bundle
import app.fendetia.android.R
import app.fendetia.android.base.BaseActivity
import app.fendetia.android.databinding.SplashActivityBinding
import app.fendetia.android.view.main.MenuStartAndFinishIntentAction
import app.fendetia.android.view.webview.WebViewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the splash layout, then goes on to the web view with the extras MainActivity handed over.
 */
class SplashActivity : BaseActivity<SplashActivityBinding, SplashViewModel>() {

    override val viewModel: SplashViewModel by viewModel()

    override fun getLayoutResourceId(): Int = R.layout.splash_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewDataBinding.viewModel = viewModel
        // Setting a lifecycle owner lets LiveData bound in the layout update the views while this
        // activity is active.
        viewDataBinding.lifecycleOwner = this

        menuStartAndFinish(WebViewActivity::class, SPLASH_INTERVAL, intent.extras, MenuStartAndFinishIntentAction)
    }

    companion object {
        /**
         * This is 1000 ms. AppTest.startApp idles the main looper for this same constant before it
         * takes the next started activity, so the tests follow any change to it.
         */
        const val SPLASH_INTERVAL = 1000L
    }
}
