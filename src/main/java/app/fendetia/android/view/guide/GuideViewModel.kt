package app.fendetia.android.view.guide

import app.fendetia.android.base.BaseViewModel
import app.fendetia.android.repository.DataRepository

/**
 * View model for the use guide; its repository is passed in through the constructor.
 */
class GuideViewModel(
    private val repository: DataRepository
) : BaseViewModel() {
}
