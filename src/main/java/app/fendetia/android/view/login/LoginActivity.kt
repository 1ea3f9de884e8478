/*
 * Hosts the login screen with a Koin-injected LoginViewModel. The base activity gets its layout
 * from getLayoutResourceId, and onCreate only adds this activity as the binding's lifecycle owner.
 */
package app.fendetia.android.view.login

import android.os.Bundle
import androidx.annotation.LayoutRes
import app.fendetia.android.R
import app.fendetia.android.base.BaseActivity
import app.fendetia.android.databinding.LoginActivityBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity<LoginActivityBinding, LoginViewModel>() {

    override val viewModel: LoginViewModel by viewModel(LoginViewModel::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A lifecycle owner lets LiveData expressions in the layout observe changes and refresh
        // while the activity is active.
        viewDataBinding.lifecycleOwner = this
    }
    /**
     * 레이아웃 ID를 반환해야 합니다.
     * @return the layout id
     */
    @LayoutRes
    override fun getLayoutResourceId(): Int = R.layout.login_activity


}
