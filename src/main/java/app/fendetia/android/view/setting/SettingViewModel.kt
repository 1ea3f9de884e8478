/*
 * Holds the push toggle state and turns it into Firebase topic subscriptions. setPushSetting and
 * clickSettingButton both update isReceive and post it on clickSettingEvent. The activity's
 * observer then calls turnOnNotification or turnOffNotification, which subscribe to or unsubscribe
 * from the "android" topic.
 */
package app.fendetia.android.view.setting

import app.fendetia.android.base.BaseViewModel
import app.fendetia.android.repository.ClientDataRepository
import app.fendetia.android.repository.DataRepository
import app.fendetia.android.repository.LegacyDataRepository
import app.fendetia.android.utils.SingleLiveEvent
import com.google.firebase.messaging.FirebaseMessaging

class SettingViewModel(
    private val repository: DataRepository, private val legacyDataRepository: LegacyDataRepository, private val clientDataRepository: ClientDataRepository
) : BaseViewModel() {

    var isReceive = false

    val clickSettingEvent = SingleLiveEvent<Boolean>()

    var currentVersion:String = ""

    fun setPushSetting(it: Boolean) {
        isReceive = it
        clickSettingEvent.postValue(it)
    }

    fun clickSettingButton() {
        // Each click flips the current state. Starting from false, the first click posts true and
        // the second posts false.
        isReceive = !isReceive
        clickSettingEvent.postValue(isReceive)
    }

    fun turnOffNotification(uuid : String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("android")
    }

    fun turnOnNotification(uuid : String) {
        FirebaseMessaging.getInstance().subscribeToTopic("android")
    }
}
