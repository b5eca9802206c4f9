/*
 * Presenter for the version screen that adds nothing to the base class except a log tag.
 */
package com.valralin.sol.ui.preference.version;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class VersionPresenter extends BasePresenterImpl<VersionView> {
    private static final String TAG = LogUtil.makeLogTag(VersionPresenter.class);

}
