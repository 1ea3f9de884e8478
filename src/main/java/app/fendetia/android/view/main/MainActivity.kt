/*
 * Acts as a pass-through entry screen. onCreate loads the GoApp configuration and subscribes to
 * the "android" push topic when the stored "isReceive" preference allows, then hands off to
 * SplashActivity. progressActivity copies every incoming extra, logs each key with the token
 * masked, adds a "urlPath" start URL, starts the splash screen and finishes this activity.
 * Answering a permission request with code 1010 also leads to progressActivity.
 */
package app.fendetia.android.view.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import app.fendetia.android.R
import app.fendetia.android.base.BaseWebViewActivity
import app.fendetia.android.common.GeneralConstants
import app.fendetia.android.databinding.MainActivityBinding
import app.fendetia.android.fendetia.GoApp
import app.fendetia.android.utils.NaraePreference
import app.fendetia.android.view.adapter.VehicleItemAdapter
import app.fendetia.android.view.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * 메인 엑티비티
 */
class MainActivity : BaseWebViewActivity<MainActivityBinding, MainViewModel>() {

    override val viewModel: MainViewModel by viewModel(MainViewModel::class)
    /**
     * Read lazily from the launching intent; a missing extra becomes an empty string, not null.
     */
    private val token: String by lazy {
        intent.getStringExtra("TOKEN") ?: ""
    }

    private val vehicleItemAdapter = VehicleItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewDataBinding.viewModel = viewModel
        viewDataBinding.lifecycleOwner = this
        // initSetting starts the splash screen and calls finish, so it runs after the other setup
        // steps.
        initGoCloud()
        initFirebase()
        initSetting()

    }

    private fun initGoCloud() {
        val goApp = GoApp.getInstance(this)
        goApp.loadConfig()
        goApp.getConfig().configurationVersion
    }

    private fun initFirebase() {
        // 구독 처리
        if (NaraePreference.getInstance(this@MainActivity).getValue("isReceive", true)) {
            FirebaseMessaging.getInstance().subscribeToTopic("android")
                .addOnCompleteListener { task ->
                    var msg = getString(R.string.msg_subscribed)
                    if (!task.isSuccessful) {
                        msg = getString(R.string.msg_subscribe_failed)
                    }
                    Timber.d(msg)
                }
        }
    }

    private fun initSetting() {
        progressActivity()
    }


    private fun progressActivity() {

        // Forward all incoming extras plus the start URL to the splash screen
        var intent = intent
        val bundle = Bundle()
        // extras is null when the intent carries none, and then the bundle holds only urlPath.
        if (intent.extras != null) {
            bundle.putAll(intent.extras)
            for (key in intent.extras!!.keySet()) {
                // The token value is masked so it never reaches the log
                val value: String? = if (key == "TOKEN") "***" else intent.extras!!.getString(key)
                Timber.d(String.format("key=%s, value=%s", key, value))
            }
        }
        // Put after putAll, so it overwrites any urlPath extra that came in with the intent.
        bundle.putString(
            "urlPath", makeStartURL()
        )
        // Only the local reference changes; the activity's own intent is still the one that
        // launched it.
        intent = Intent(this@MainActivity, SplashActivity::class.java)
        intent.putExtras(bundle)
        // Its invoke body only writes a debug log and leaves the intent unchanged.
        MenuStartAndFinishIntentAction(intent)
        startActivity(intent)
        finish()

    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun initPermission() {
        // 1010 is the request code that onRequestPermissionsResult matches.
        requestPermissions(GeneralConstants.STRONG_PERMISSION_LIST.toTypedArray(), 1010)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not checked, so the flow goes on whether or not the permissions were
        // granted.
        if (requestCode == 1010) {
            progressActivity()
        }
    }


    /**
     * Returns false until VISITED_GUIDE has been stored as true.
     */
    private fun checkAlreadyShowing(): Boolean {
        return NaraePreference.getInstance(this@MainActivity).getValue(
            "VISITED_GUIDE", false
        )
    }

    private fun setUpObservers() {

    }

    private fun setUpView() {
    }

    override fun getLayoutResourceId(): Int = R.layout.main_activity

}
