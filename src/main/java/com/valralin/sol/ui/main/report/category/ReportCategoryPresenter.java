/*
 * Chooses which report URL the view renders and reacts to application events. preparePageRefresh
 * must run first: it builds a refresh key unique to the pager position and subscribes to it. For
 * position 0 with the tutorial preference set, it also subscribes to the auto-scroll event. A
 * refresh event whose payload equals the stored category name resumes the page, and a different
 * name is stored and loaded. categoryName is shared by these paths: loadReportCuration sets it to
 * the localized curation label, and refresh events set it to their payload.
 */
package com.valralin.sol.ui.main.report.category;

import com.valralin.sol.R;
import com.valralin.sol.service.UserService;
import com.valralin.sol.ui.main.PageStatePresenter;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class ReportCategoryPresenter
        extends PageStatePresenter<ReportCategoryView> {

    private static final String TAG = LogUtil.makeLogTag(ReportCategoryPresenter.class);

    public static final String APPEVENT_REPORT_PAGE_RESUME = "appevent_report_page_resume";
    public static final String APPEVENT_TUTORIAL_REPORT_AUTO_SCROLL = "appevent_tutorial_report_auto_scroll";

    private String refreshKey;
    /**
     * Stays null until loadReportCuration runs or a refresh event with a new name arrives.
     */
    private String categoryName;

    @Bean
    protected UserService userService;

    public void preparePageRefresh(int fragPosition) {
        this.refreshKey = APPEVENT_REPORT_PAGE_RESUME + "_" + fragPosition;
        registerAppEvents(this.refreshKey);

        if (fragPosition == 0 && SharedPrefUtil.loadBooleanToLocal(context, "pref_tutorial")) {
            registerAppEvents(APPEVENT_TUTORIAL_REPORT_AUTO_SCROLL);
        }
    }

    @Override
    public void onAppEventResult(String eventKey, Object eventResult) {
        super.onAppEventResult(eventKey, eventResult);

        if (refreshKey.equals(eventKey)) {
            // Example: a first event with "news" stores the name and loads that category; a second
            // "news" event only resumes the page.
            if (categoryName != null && categoryName.equals(eventResult)) {
                getView().resumeReportPage(categoryName);

            } else {
                categoryName = (String) eventResult;
                loadReportCategory();
            }
        }

        if (APPEVENT_TUTORIAL_REPORT_AUTO_SCROLL.equals(eventKey)) {
            // The payload is cast to boolean, so this event must carry a Boolean.
            boolean enable = (boolean) eventResult;
            getView().setTutorialAutoScroll(enable);
            if (!enable) {
                // After the scroll is turned off, the subscription is dropped, so later
                // auto-scroll events no longer reach this page.
                unregisterAppEvent(APPEVENT_TUTORIAL_REPORT_AUTO_SCROLL);
            }
        }
    }

    public void loadReportCuration() {
        categoryName = context.getString(R.string.report_curation);

        // The full address is the host URL followed by the curation list path.
        getView().renderReportPage(LocalizeUtil.getHostUrl(context) + UrlUtil.parseReportCurationList(context));
    }

    public void loadReportCategory() {
        getView().renderReportPage(LocalizeUtil.getHostUrl(context) + UrlUtil.parseReportCategoryList(context, categoryName));
    }

    public void relogin(final Action1<AsyncTaskResult<String>> reTryAction) {
        try {
            // Exceptions from sending the event are swallowed, so a failed send leaves the
            // callback uncalled.
            applicationEvent.send("appevent_user_relogin", reTryAction);
        } catch (Exception e) {
        }
    }
}
