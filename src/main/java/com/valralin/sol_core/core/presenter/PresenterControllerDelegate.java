/*
 * Shared lifecycle glue for the activity and fragment controllers: it stores the presenter in
 * onCreate, binds a view, then unbinds and destroys it. onCreate must run first, because every
 * later call uses the stored presenter. Binding happens only while no view is bound, so binding a
 * recreated view relies on onDestroyView having cleared the old one.
 */
package com.valralin.sol_core.core.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.util.LogUtil;

/**
 * Delegate class for {@link PresenterControllerActivity} and {@link PresenterControllerFragment}
 */
public class PresenterControllerDelegate <P extends BasePresenter> {
    private static final String TAG = LogUtil.makeLogTag(BaseFragment.class);

    private P presenter;

    public void onCreate(P presenter, Bundle savedInstanceState) {
        this.presenter = presenter;
        this.presenter.onCreate(savedInstanceState);
    }

    public void onCreateView(Activity activity) {
        try {
            // With erased generics, the cast to the presenter's view type happens inside bindView,
            // so a mismatched activity surfaces as ClassCastException here and is rethrown with a
            // readable message.
            if (this.presenter.getView() == null) {
                this.presenter.bindView(activity);
            }
        } catch (ClassCastException e) {
            throw new RuntimeException(
                    "Either your view or fragment needs to implement the view interface expected by " +
                            presenter.getClass().getSimpleName() + "."
            );
        }
    }

    public void onCreateView(Fragment fragment, View view) {
        try {
            if (presenter.getView() == null) {
                presenter.bindView(fragment);
            }
        } catch (ClassCastException e) {
            // the fragment is not the presenter's view type; try the inflated view instead
            try {
                presenter.bindView(view);
            } catch (ClassCastException ex) {
                throw new RuntimeException(
                        "Either your view or fragment needs to implement the view interface expected by " +
                                presenter.getClass().getSimpleName() + "."
                );
            }
        }
    }

    public void onDestroyView() {
        presenter.unbindView();
    }

    public void onDestroy() {
        presenter.onDestroy();
    }
}
