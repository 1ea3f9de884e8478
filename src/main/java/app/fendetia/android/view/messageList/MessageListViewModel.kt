/*
 * Holds whether the message list has any items, and a one-shot event. closeActivity posts true on
 * that event, and the activity finishes when it receives it.
 */
package app.fendetia.android.view.messageList

import app.fendetia.android.base.BaseViewModel
import app.fendetia.android.repository.DataRepository
import app.fendetia.android.utils.SingleLiveEvent

class MessageListViewModel(
    private val repository: DataRepository
) : BaseViewModel() {

    var hasData = false
    val finishActivityEvent = SingleLiveEvent<Boolean>()

    fun closeActivity(){
        finishActivityEvent.postValue(true)
    }

}
