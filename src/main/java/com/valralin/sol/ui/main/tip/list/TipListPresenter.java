/*
 * Presenter for the tip list screen. It adds no behaviour of its own to BasePresenterImpl.
 */
package com.valralin.sol.ui.main.tip.list;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class TipListPresenter extends BasePresenterImpl<TipListView> {

	private static final String TAG = LogUtil.makeLogTag(TipListPresenter.class);

}
