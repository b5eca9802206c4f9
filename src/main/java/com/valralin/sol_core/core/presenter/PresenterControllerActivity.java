/*
 * Activity base class that runs a presenter through the shared delegate. A subclass must call
 * onCreatePresenter before super.onCreate. The presenter is then created and bound to this
 * activity right away, since an activity has no separate view callback. onDestroy unbinds the view
 * before destroying the presenter.
 */
package com.valralin.sol_core.core.presenter;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.valralin.sol_core.util.LogUtil;

import static com.valralin.sol_core.util.LogUtil.LOGE;

/**
 * Implements PresenterController in an Activity.
 */
public abstract class PresenterControllerActivity<P extends BasePresenter>
        extends AppCompatActivity {
    private static final String TAG = LogUtil.makeLogTag(PresenterControllerActivity.class);
    protected P presenter;
    private PresenterControllerDelegate<P> presenterDelegate = new PresenterControllerDelegate<>();

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a presenter, only an error is logged and no binding takes place.
        if (presenter == null) {
            LOGE(TAG, "presenter controller cant find presenter. check 'onCreatePresenter'");
            return;
        }
        presenterDelegate.onCreate(presenter, savedInstanceState);
        presenterDelegate.onCreateView(this);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterDelegate.onDestroyView();
        presenterDelegate.onDestroy();
    }

    protected void onCreatePresenter(P presenter) {
        this.presenter = presenter;
    }
}
