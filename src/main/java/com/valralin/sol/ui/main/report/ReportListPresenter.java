/*
 * Presenter for the report list. It builds tab lists and forwards pager events between the list
 * view and other pages over app events. At start it binds one curation tab. An incoming set-tab
 * event replaces the tabs with a JSON list of category names and marks the listed new categories
 * with badges. Both strings are cached so repeated identical payloads are ignored.
 */
package com.valralin.sol.ui.main.report;

import android.content.Intent;
import android.os.Bundle;

import com.valralin.sol.R;
import com.valralin.sol.model.MainTab;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.UserService;
import com.valralin.sol.ui.main.PageStatePresenter;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ReportListPresenter extends PageStatePresenter<ReportListView> {
    public static final String APPEVENT_REPORT_PAGER_PREVENT_SCROLLING = "appevent_report_pager_prevent_scrolling";
    public static final String APPEVENT_REPORT_SET_TAB = "appevent_report_set_tab";
    public static final String APPEVENT_OPEN_REPORT_DETAIL = "appevent_open_detail";

    private static final String TAG = LogUtil.makeLogTag(ReportListPresenter.class);

    public static final String KEY_CATEGORIES = "key_categories";
    public static final String KEY_NEW_CATEGORIES = "key_new_categories";

    @Bean
    protected UserService userService;

    private String cachedReportTab;
    private String cachedNewCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerAppEvents(
                APPEVENT_REPORT_PAGER_PREVENT_SCROLLING,
                APPEVENT_REPORT_SET_TAB,
                APPEVENT_OPEN_REPORT_DETAIL,
                "appevent_need_immediate_refresh");
    }

    public void initReportCategory() {
        List<MainTab> tabCategories = new ArrayList<>();
        // The initial list holds a single curation tab until a set-tab event supplies real
        // categories.
        tabCategories.add(new MainTab(context.getString(R.string.report_curation)));

        getView().bindReportPage(tabCategories);
    }

    public void resumeChildPage(int position, String title) {
        // The position is part of the event name, so position 2 sends
        // "appevent_report_page_resume_2" with the page title as payload.
        sendAppEvent("appevent_report_page_resume_" + position, title);
    }

    @Override
    public void onAppEventResult(String tag, Object message) {
        super.onAppEventResult(tag, message);

        if (APPEVENT_REPORT_PAGER_PREVENT_SCROLLING.equals(tag)) {
            // Each tag expects its own payload type, such as Boolean here, a Map for set-tab and
            // an Intent for detail; any other type throws a ClassCastException.
            getView().preventPagerScroll((Boolean) message);
        }
        if (APPEVENT_REPORT_SET_TAB.equals(tag)) {
            Map<String, Object> extras = (Map<String, Object>) message;
            // Categories are applied before new-category flags, so the flags are matched against
            // the updated tab list.
            if (extras.containsKey(KEY_CATEGORIES)) {
                setCategories((String) extras.get(KEY_CATEGORIES));
            }
            if (extras.containsKey(KEY_NEW_CATEGORIES)) {
                setNewCategories((String) extras.get(KEY_NEW_CATEGORIES));
            }
        }
        if (APPEVENT_OPEN_REPORT_DETAIL.equals(tag)) {
            // Marks the report page as current before opening the detail screen.
            sendAppEvent("appevent_set_current_page", BottomMenuService.PageType.REPORT);
            getView().openReportDetail((Intent) message);
        }
        if ("appevent_need_immediate_refresh".equals(tag)) {
            getView().onResume();
        }
    }

    private void setCategories(String categories) {
        // An identical category string skips the rebind, which would otherwise rebuild all tabs
        // and pages.
        if (cachedReportTab != null && cachedReportTab.equals(categories)) {
            return;
        }

        try {
            cachedReportTab = categories;

            List<String> categoryResults = JsonConvertUtil.convertResultToList(cachedReportTab, null, String.class);
            List<MainTab> tabCategories = new ArrayList<>();

            for (int i = 0; i < categoryResults.size(); i++) {
                tabCategories.add(new MainTab(categoryResults.get(i)));
            }

            getView().bindReportPage(tabCategories);
            // The rebuilt tabs get their new-category flags again.
            cachedNewCategories = null;
        } catch (Exception e) {
        }
    }

    private void setNewCategories(String newCategories) {
        if (cachedNewCategories != null && cachedNewCategories.equals(newCategories)) {
            return;
        }

        try {
            cachedNewCategories = newCategories;

            // Badges are computed by name. With categories ["A","B","C"] and new ["B"], tab 1
            // shows its badge and tabs 0 and 2 hide theirs.
            List<String> allCategories = JsonConvertUtil.convertResultToList(cachedReportTab, null, String.class);
            List<String> newCategoryList = JsonConvertUtil.convertResultToList(cachedNewCategories, null, String.class);

            for (int i = 0; i < allCategories.size(); i++) {
                getView().onTabNotificationChange(i, newCategoryList.contains(allCategories.get(i)));
            }
        } catch (Exception e) {
        }
    }
}
