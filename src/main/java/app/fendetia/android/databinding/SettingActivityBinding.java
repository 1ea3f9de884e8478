/*
 * Binds the settings layout to its SettingViewModel. The constructor finds the push button and the
 * version text once, and bind copies the view model's state onto them each time it is run after an
 * invalidation.
 */
package app.fendetia.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.fendetia.android.R;
import app.fendetia.android.view.setting.SettingViewModel;

public class SettingActivityBinding extends ViewModelBinding<SettingViewModel> {

    public final Button btnPush;
    public final TextView txtVersion;

    public SettingActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        btnPush = root.findViewById(R.id.btnPush);
        txtVersion = root.findViewById(R.id.txtVersion);
    }

    @Override
    protected void bind(final SettingViewModel viewModel) {
        // The selected state is read when bind runs, so it follows isReceive only after the next
        // rebind.
        btnPush.setSelected(viewModel.isReceive());
        btnPush.setOnClickListener(v -> viewModel.clickSettingButton());
        txtVersion.setText(viewModel.getCurrentVersion());
    }
}
