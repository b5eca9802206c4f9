/*
 * Fragment base class that spreads presenter handling over the fragment lifecycle through the
 * shared delegate. onCreatePresenter must be called before super.onCreate so the delegate can
 * create the presenter there. The view is bound in onViewCreated, trying the fragment first and
 * then its inflated view, and unbound in onDestroyView. A fragment whose view is recreated can
 * therefore rebind, while the presenter lives until onDestroy.
 */
package com.valralin.sol_core.core.presenter;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valralin.sol_core.util.LogUtil;

import static com.valralin.sol_core.util.LogUtil.LOGE;

/**
 * Implements PresenterController in a Fragment.
 */
public abstract class PresenterControllerFragment<P extends BasePresenter>
        extends Fragment {
    private static final String TAG = LogUtil.makeLogTag(PresenterControllerFragment.class);

    protected P presenter;
    private PresenterControllerDelegate<P> presenterDelegate = new PresenterControllerDelegate<>();

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing presenter is only logged, and the delegate then holds none.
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
