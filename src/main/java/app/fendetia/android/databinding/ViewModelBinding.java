package app.fendetia.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Written by hand in place of what the data-binding compiler generates (it can't run without
 * Android's Gradle plugin): a layout's binding with its viewModel variable. Each subclass binds
 * its layout's views to the view model in bind, run on the next frame after a change.
 */
public abstract class ViewModelBinding<VM> extends ViewDataBinding {

    private VM mViewModel;
    private boolean mDirty = true;

    protected ViewModelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    public VM getViewModel() {
        return mViewModel;
    }

    public void setViewModel(VM viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    protected void bind(VM viewModel) {
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        if (mViewModel != null) {
            bind(mViewModel);
        }
    }
}
