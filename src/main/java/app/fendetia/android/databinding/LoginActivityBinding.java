/*
 * Binding for the login layout; it adds no views or bind logic, so ViewModelBinding only holds its
 * LoginViewModel.
 */
package app.fendetia.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.fendetia.android.view.login.LoginViewModel;

public class LoginActivityBinding extends ViewModelBinding<LoginViewModel> {

    public LoginActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
