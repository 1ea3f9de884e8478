/*
 * Binding for the main layout; it adds no views or bind logic, so ViewModelBinding only holds its
 * MainViewModel.
 */
package app.fendetia.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.fendetia.android.view.main.MainViewModel;

public class MainActivityBinding extends ViewModelBinding<MainViewModel> {

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
