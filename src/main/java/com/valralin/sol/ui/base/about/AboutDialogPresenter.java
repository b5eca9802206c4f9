/*
 * Presenter for the about dialog that adds nothing to the base presenter beyond a log tag, so all
 * its behaviour comes from BasePresenterImpl.
 */
package com.valralin.sol.ui.base.about;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

/**
 * <p/>
 * 프라이버시 패널 프레젠터
 */
@EBean
public class AboutDialogPresenter extends BasePresenterImpl<AboutDialogView> {
  private static final String TAG = LogUtil.makeLogTag(AboutDialogPresenter.class);
}
