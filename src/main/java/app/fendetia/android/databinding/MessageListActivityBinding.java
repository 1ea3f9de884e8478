/*
 * Binds the message-list layout to its MessageListViewModel. The constructor looks up the
 * empty-state text and the close button once, and bind copies the view model's state onto them
 * each time ViewModelBinding runs it after an invalidation.
 */
package app.fendetia.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.fendetia.android.R;
import app.fendetia.android.view.messageList.MessageListViewModel;

public class MessageListActivityBinding extends ViewModelBinding<MessageListViewModel> {

    public final TextView txtEmpty;
    public final View btnClose;

    public MessageListActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        txtEmpty = root.findViewById(R.id.txtEmpty);
        btnClose = root.findViewById(R.id.btnClose);
    }

    @Override
    protected void bind(final MessageListViewModel viewModel) {
        // The empty text shows only while the view model reports no data.
        txtEmpty.setVisibility(viewModel.getHasData() ? View.GONE : View.VISIBLE);
        btnClose.setOnClickListener(v -> viewModel.closeActivity());
    }
}
