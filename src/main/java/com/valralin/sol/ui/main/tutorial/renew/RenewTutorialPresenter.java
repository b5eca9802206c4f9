/*
 * Presenter for the web tutorial. It turns a relative URL into a full one for the view and
 * announces completion on the application event bus. It also relays relogin requests together with
 * a callback for their result.
 */
package com.valralin.sol.ui.main.tutorial.renew;

import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class RenewTutorialPresenter extends BasePresenterImpl<RenewTutorialView> {

    private static final String TAG = LogUtil.makeLogTag(RenewTutorialPresenter.class);

    public void closeTutorial(BottomMenuService.PageType type) {
        // Two events are sent in order: completion carrying the page type, then a request for an
        // immediate refresh.
        applicationEvent.send("appevent_tutorial_complete", type);
        applicationEvent.send("appevent_need_immediate_refresh", true);
    }

    public void loadTutorialUrl(String url) {
        // Plain concatenation with no separator added. Example: host "H/" and url "a/b" give
        // "H/a/b". A null url appends the text "null".
        getView().renderWebView(LocalizeUtil.getHostUrl(context) + url);
    }

    public void relogin(Action1<AsyncTaskResult<String>> onCompleted) {
        // Any exception thrown while sending is caught and dropped, so relogin never throws back
        // to the fragment.
        try {
            applicationEvent.send("appevent_user_relogin", onCompleted);
        } catch (Exception e) {

        }
    }
}
