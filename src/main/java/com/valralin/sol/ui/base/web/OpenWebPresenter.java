/*
 * Resolves relative API paths against the host URL, asks the view to load the page, and relays
 * screenshot-sharing and relogin app events.
 */
package com.valralin.sol.ui.base.web;

import com.valralin.sol.service.UserService;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LocalizeUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class OpenWebPresenter extends BasePresenterImpl<OpenWebView> {

    @Bean
    protected UserService userService;

    /**
     * url must not be null, since startsWith is called on it. For example,
     * "/api/x/report_repository" first enables page back handling, then gets the host URL prefixed
     * before loading.
     */
    public void loadUrl(String url) {
        // Report repository
        if (url.startsWith("/api/") && url.contains("/report_repository")) {
            getView().enableBackPressed();
        }

        if (url.startsWith("/api/")) {
            url = LocalizeUtil.getHostUrl(context) + url;
        }

        getView().loadPage(url);
        // The view's hashCode makes the event name distinct per view, and onAppEventResult
        // compares against the same string.
        registerAppEvents("appevent_share_screenshot" + getView().hashCode());
    }

    @Override
    public void onAppEventResult(String event, Object returnValue) {
        super.onAppEventResult(event, returnValue);

        if (("appevent_share_screenshot" + getView().hashCode()).equals(event)) {
            getView().shareScreenshot((String) returnValue);
        }
    }

    public void relogin(Action1<AsyncTaskResult<String>> callback) {
        try {
            applicationEvent.send("appevent_user_relogin", callback);
        } catch (Exception ex) {
            // failures to send the relogin event are ignored
        }
    }
}
