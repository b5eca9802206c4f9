/*
 * Presenter that listens for the APPEVENT_CHANGE_TIP application event. It forwards each delivered
 * status's tip and extra text to the loading view.
 */
package com.valralin.sol.ui.base.loading;

import android.os.Bundle;

import com.valralin.sol.model.AnalysisStatus;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class LoadingPresenter extends BasePresenterImpl<LoadingView> {
    private static final String TAG = LogUtil.makeLogTag(LoadingPresenter.class);

    public static final String APPEVENT_CHANGE_TIP = "appevent_change_tip";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAppEvents(APPEVENT_CHANGE_TIP);
    }

    @Override
    public void onAppEventResult(String tag, Object value) {
        super.onAppEventResult(tag, value);
        // The tag is not checked, so every value that reaches this method must be an
        // AnalysisStatus.
        AnalysisStatus status = (AnalysisStatus) value;
        getView().changeLoadingDescription(status.getTip(), status.getTipExtra());
    }
}
