/*
 * Settings screen with a push-notification toggle, a menu list and the app version. onCreate sets
 * up the views first, which also looks up the toggle button, and then registers the observer.
 * setPush sends the saved "isReceive" preference through the same event that a button click uses.
 * Start-up and clicks therefore share one handler, which updates the button, saves the preference
 * and turns Firebase notifications on or off.
 */
package app.fendetia.android.view.setting

import android.os.Bundle
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.Observer
import app.fendetia.android.R
import app.fendetia.android.base.BaseActivity
import app.fendetia.android.databinding.SettingActivityBinding
import app.fendetia.android.utils.NaraePreference
import app.fendetia.android.view.adapter.SettingListViewAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SettingActivity : BaseActivity<SettingActivityBinding, SettingViewModel>() {

    lateinit var button: Button

    override fun getLayoutResourceId(): Int {
        return R.layout.setting_activity
    }

    override val viewModel: SettingViewModel by viewModel()

    /**
     * Binds the view model and lifecycle owner to the layout
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewDataBinding.viewModel = viewModel
        viewDataBinding.lifecycleOwner = this
        setUpViews()
        setUpObservers()
    }

    private fun setUpViews() {
        initBinding()
        setListView()
        setPush()
        setVersion()
    }

    private fun setUpObservers() {
        viewModel.clickSettingEvent.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                Timber.d("click it: %b", b)
                // button is assigned in initBinding, which runs in setUpViews before this observer
                // is registered.
                button.setSelected(b as Boolean)

                // Saving here keeps the stored preference in step with the button, so the next
                // setPush restores the user's last choice.
                NaraePreference.getInstance(this@SettingActivity).put("isReceive", b)

                // The id is the device's ANDROID_ID with the app_id string appended to it.
                val uuid = android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID) + getString(R.string.app_id)
                if (b)
                    viewModel.turnOnNotification(uuid)
                else
                    viewModel.turnOffNotification(uuid)
            }
        })
    }

    private fun initBinding() {
        button = findViewById(R.id.btnPush)
    }

    private fun setListView() {
        val listView = findViewById<ListView>(R.id.listViewMenu)
        listView.adapter = SettingListViewAdapter(this, ArrayList<Any>())
    }

    private fun setPush() {
        // The default is true when nothing has been saved, so a fresh install starts with
        // notifications on.
        viewModel.setPushSetting(NaraePreference.getInstance(this).getValue("isReceive", true))
        Timber.d("isReceive: %b", NaraePreference.getInstance(this).getValue("isReceive", true))
    }

    private fun setVersion(){
        try{
            var info = this.packageManager.getPackageInfo(packageName, 0)
            // Displays "현재 버전: " (current version) followed by versionName. If the package lookup
            // throws, currentVersion keeps its default empty value.
            viewModel.currentVersion =  String.format("현재 버전: %s",info.versionName)

        }catch (e:Exception){

        }
    }
}
