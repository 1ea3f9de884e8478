/*
 * Binding for the web view layout; it adds no views or bind logic, so ViewModelBinding only holds
 * its WebViewViewModel.
 */
package app.fendetia.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.fendetia.android.view.webview.WebViewViewModel;

public class WebviewActivityBinding extends ViewModelBinding<WebViewViewModel> {

    public WebviewActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
