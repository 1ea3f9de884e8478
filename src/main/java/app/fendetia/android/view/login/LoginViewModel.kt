/*
 * Login screen view model holding a DataRepository; calling clickLogin has no effect.
 */
package app.fendetia.android.view.login

import app.fendetia.android.base.BaseViewModel
import app.fendetia.android.repository.DataRepository

class LoginViewModel(
    private val repository: DataRepository
) : BaseViewModel() {

    fun clickLogin() {
    }
}
