/*
 * Builds full page addresses for the tip detail screen and relays events into it. parseUrl
 * prefixes the host. parseUrlLink encodes an outside link into a query on the host's tip link
 * endpoint for the current user. After registerEventBus, toolbar clicks become calls to the page's
 * onClickButton script and screenshot events become share calls on the view. Tutorial progress is
 * kept as boolean shared preferences.
 */
package com.valralin.sol.ui.main.tip.detail;

import android.net.Uri;

import com.valralin.sol.service.UserService;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class TipDetailPresenter
        extends BasePresenterImpl<TipDetailView> {
    private static final String TAG = LogUtil.makeLogTag(TipDetailPresenter.class);

    @Bean
    protected UserService userService;

    /**
     * Base event name; registerEventBus and onAppEventResult append this presenter's hash code to
     * it.
     */
    public static final String APPEVENT_TOOLBAR = "appevent_toolbar";
    public static final String CLICK_COMMENT = "COMMENT";
    public static final String CLICK_HEART = "HEART";
    public static final String CLICK_SHARE = "SHARE";

    /**
     * Set once a heart click arrives and never cleared here; gates prepareTipRepositoryTutorial.
     */
    boolean isHeartClick = false;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Event and Data
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void registerEventBus() {
        // Both names carry instance hash codes, tying them to this presenter and its current view.
        registerAppEvents(APPEVENT_TOOLBAR + hashCode(),
                "appevent_share_screenshot" + getView().hashCode()
        );
    }

    @Override
    public void onAppEventResult(String event, Object obj) {
        super.onAppEventResult(event, obj);

        if ((APPEVENT_TOOLBAR + hashCode()).equals(event)) {
            if (CLICK_HEART.equals(obj)) isHeartClick = true;
            // The payload is placed inside the script, e.g. HEART gives
            // javascript:onClickButton('HEART', null).
            getView().executeJavascript("javascript:onClickButton('" + obj + "', null)");
        } else if (("appevent_share_screenshot" + getView().hashCode()).equals(event)) {
            String localizedResult = (String) obj;
            String shareCountStr = JsonConvertUtil.getStringByKeys(
                    localizedResult, "shareCount");
            // parseBoolean yields true only for the text true in any case; a missing value reads
            // as false.
            boolean shareCounted = Boolean.parseBoolean(shareCountStr);
            getView().shareScreenshot(shareCounted, localizedResult);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Service Call
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void parseUrl(String url) {
        // The path is appended, as given, to the localized host.
        getView().loadWebPage(LocalizeUtil.getHostUrl(context) + url);
    }

    public void parseUrlLink(String link) {
        try {
            // Links already holding percent escapes are taken as encoded; others get their path
            // encoded with slashes kept, e.g. "/a b" becomes "/a+b", and keep scheme, port, query
            // and fragment.
            if (!link.contains("/%")) {
                Uri uri = Uri.parse(link);
                link = uri.buildUpon()
                        .encodedPath(URLEncoder.encode(uri.getPath(), "UTF-8").replace("%2F", "/"))
                        .build().toString();
            }

            // The whole link is encoded again as a single query value, e.g. a?b=1 becomes
            // a%3Fb%3D1.
            String encodedLink = URLEncoder.encode(link, "UTF-8");
            String userId = userService.getUser().getId();
            getView().loadWebPage(LocalizeUtil.getHostUrl(context) + "/api/" + userId + "/tip/link?link=" + encodedLink);
        } catch (UnsupportedEncodingException e) {  }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // TUTORIALS
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void completeTipDetailTutorial() {
        // Writes the flag only when it is not already set.
        if (SharedPrefUtil.loadBooleanToLocal(context, "pref_tutorial_tip_detail")) return;
        SharedPrefUtil.saveBooleanToLocal(context, "pref_tutorial_tip_detail", true);
    }

    public void prepareTipRepositoryTutorial() {
        // Marks the repository tutorial prepared only after a heart click on this screen.
        if (isHeartClick
                && !SharedPrefUtil.loadBooleanToLocal(context, "pref_tutorial_tip_repository_prepared")) {
            SharedPrefUtil.saveBooleanToLocal(context, "pref_tutorial_tip_repository_prepared", true);
        }
    }

    public void relogin(Action1<AsyncTaskResult<String>> callback) {
        try {
            // The callback travels as the event payload; the handler of appevent_user_relogin
            // decides when it runs.
            applicationEvent.send("appevent_user_relogin", callback);
        } catch (Exception e) {  }
    }

}
