/*
 * Binding for the splash layout; it adds no views or bind logic, so ViewModelBinding only holds
 * its SplashViewModel.
 */
package app.fendetia.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.fendetia.android.view.splash.SplashViewModel;

public class SplashActivityBinding extends ViewModelBinding<SplashViewModel> {

    public SplashActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
