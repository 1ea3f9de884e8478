package app.fendetia.android.view.splash

import app.fendetia.android.base.BaseViewModel
import app.fendetia.android.repository.DataRepository

/**
 * View model for the splash screen; its repository is passed in through the constructor.
 */
class SplashViewModel(
    private val repository: DataRepository
) : BaseViewModel() {
}
