/*
 * Presenter for the reward dialog that adds nothing to BasePresenterImpl except a log tag.
 */
package com.valralin.sol.ui.base.reward;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class RewardDialogPresenter extends BasePresenterImpl<RewardDialogView> {
    private static final String TAG = LogUtil.makeLogTag(RewardDialogPresenter.class);

}
