/*
 * Presenter base typed to PageStateView views; it adds no members.
 */
package com.valralin.sol.ui.main;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;

public abstract class PageStatePresenter<V extends PageStateView> extends BasePresenterImpl<V> {
}
