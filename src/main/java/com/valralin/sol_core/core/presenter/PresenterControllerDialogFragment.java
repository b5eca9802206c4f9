/*
 * DialogFragment base class that drives a presenter through the shared delegate across the
 * fragment lifecycle. A subclass must call onCreatePresenter before super.onCreate, which creates
 * the presenter. Binding waits for onViewCreated, where the dialog fragment itself, or else its
 * inflated view, becomes the presenter's view. onDestroyView unbinds the view so a later view can
 * be bound, and onDestroy destroys the presenter.
 */
package com.valralin.sol_core.core.presenter;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.valralin.sol_core.util.LogUtil;

import static com.valralin.sol_core.util.LogUtil.LOGE;

/**
 * Implements PresenterController in a DialogFragment.
 */
public abstract class PresenterControllerDialogFragment<P extends BasePresenter>
        extends DialogFragment {
    private static final String TAG = LogUtil.makeLogTag(PresenterControllerDialogFragment.class);

    protected P presenter;
    private PresenterControllerDelegate<P> presenterDelegate = new PresenterControllerDelegate<>();

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a presenter, only an error is logged and the delegate is never given one.
        if (presenter == null) {
            LOGE(TAG, "presenter controller cant find presenter. check 'onCreatePresenter'");
            return;
        }
        presenterDelegate.onCreate(presenter, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenterDelegate.onCreateView(this, view);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenterDelegate.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterDelegate.onDestroy();
    }

    protected void onCreatePresenter(P presenter) {
        this.presenter = presenter;
    }
}
