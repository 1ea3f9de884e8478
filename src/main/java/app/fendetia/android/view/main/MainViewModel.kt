/*
 * Main screen view model; it only holds the injected DataRepository.
 */
package app.fendetia.android.view.main

import app.fendetia.android.base.BaseViewModel
import app.fendetia.android.repository.DataRepository

class MainViewModel(
    private val repository: DataRepository
) : BaseViewModel() {
}
