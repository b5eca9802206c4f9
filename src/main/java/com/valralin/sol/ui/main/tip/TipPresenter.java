/*
 * Turns app events into tip screen updates. A tabs event carries JSON whose result.categories
 * array becomes a search tab plus one text tab per category, and it is bound to the view only when
 * that array differs from the cached one. A notification event names categories to badge; if it
 * arrives before any categories, it is held and applied right after the first binding. Detail and
 * refresh events go straight to the view, and resumeChildPage broadcasts which page became
 * visible.
 */
package com.valralin.sol.ui.main.tip;

import android.content.Intent;
import android.os.Bundle;

import com.valralin.sol.R;
import com.valralin.sol.model.MainTab;
import com.valralin.sol.ui.main.PageStatePresenter;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONObject;

@EBean
public class TipPresenter extends PageStatePresenter<TipView> {

    private static final String TAG = LogUtil.makeLogTag(TipPresenter.class);

    public static final String APPEVENT_SET_TABS = "appevent_set_tabs";
    public static final String APPEVENT_SET_TAB_NOTIFICATION = "appevent_set_tab_notification";
    public static final String APPEVENT_OPEN_TIP_DETAIL = "appevent_open_tip_detail";

    private String cachedTipCategories;
    private Set<String> pendingTabNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAppEvents(APPEVENT_SET_TABS, APPEVENT_SET_TAB_NOTIFICATION, APPEVENT_OPEN_TIP_DETAIL,
                "appevent_need_immediate_refresh");
    }

    @Override
    public void onAppEventResult(String name, Object object) {
        super.onAppEventResult(name, object);
        if(APPEVENT_SET_TABS.equals(name)) {
            refreshTipTabs((String) object);
        }
        if(APPEVENT_SET_TAB_NOTIFICATION.equals(name)) {
            if(object == null) {
                return;
            }
            setTabNotification((Set<String>) object);
        }
        if(APPEVENT_OPEN_TIP_DETAIL.equals(name)) {
            getView().startTipDetail((Intent) object);
        }
        if("appevent_need_immediate_refresh".equals(name)) {
            getView().onResume();
        }
    }

    public void resumeChildPage(int position, String category) {
        // The event name carries the position, so page 2 sends "appevent_resume_2" with its
        // category, and listeners can subscribe per position.
        sendAppEvent("appevent_resume_" + position, category);
    }

    private void refreshTipTabs(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            JSONArray tabsJSONArray = jsonData.getJSONObject("result").getJSONArray("categories");
            // Arrays are compared as serialized strings; an unchanged list returns early so tabs
            // and pages are not rebuilt.
            if(cachedTipCategories != null  && cachedTipCategories.equals(tabsJSONArray.toString())) {
                return;
            }
            cachedTipCategories = tabsJSONArray.toString();

            List<MainTab> tipTabs = new ArrayList<>();

            // The search tab comes first, so category i ends up at tab i + 1.
            tipTabs.add(new MainTab(R.drawable.icon_search_icon));
            for(int i=0 ; i<tabsJSONArray.length() ; i++) {
                String categoryName = tabsJSONArray.getString(i);
                tipTabs.add(new MainTab(categoryName));
            }
            getView().bindTipPage(tipTabs);
            if(pendingTabNotification != null) {
                setTabNotification(pendingTabNotification);
                pendingTabNotification = null;
            }
        }
        catch (Exception e) {}
    }

    private void setTabNotification(Set<String> pendingTabNotification) {
        try {
            if(cachedTipCategories == null) {
                // Only the latest set is kept until categories arrive.
                this.pendingTabNotification = pendingTabNotification;
                return;
            }
            JSONArray tabsJSONArray = new JSONArray(cachedTipCategories);
            for (int i = 0; i < tabsJSONArray.length(); i++) {
                String categoryName = tabsJSONArray.getString(i);
                // Every category tab is switched on or off; e.g. categories [A, B] with the set
                // {B} hide the badge on tab 1 and show it on tab 2.
                getView().onTabNotificationChange(i + 1, pendingTabNotification.contains(categoryName));
            }
        }
        catch (Exception e) {}
    }
}
