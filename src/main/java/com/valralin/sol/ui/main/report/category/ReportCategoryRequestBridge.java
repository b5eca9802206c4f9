/*
 * Exposes methods that the report web page calls through the JavaScript interface, and turns each
 * call into an application event. A horizontal-touch flag is forwarded as a Boolean on an event
 * named for preventing pager scrolling. Category lists are collected into a map and broadcast on
 * the set-tab event.
 */
package com.valralin.sol.ui.main.report.category;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportCategoryRequestBridge extends BaseRequestBridge<ReportCategoryView> {

    private static final String TAG = LogUtil.makeLogTag(ReportCategoryRequestBridge.class);

    public ReportCategoryRequestBridge(Context context, ReportCategoryView view) {
        super(context, view);
    }

    @JavascriptInterface
    public void onTouchHorizonScroll(String flag) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other string, or
        // null, sends false.
        ApplicationEventBus_.getInstance_(context).send(
                "appevent_report_pager_prevent_scrolling",
                Boolean.parseBoolean(flag)
        );
    }

    @JavascriptInterface
    public void setReportCategories(String categories) {
        // The one-argument form passes null for recent categories, so only key_categories can
        // appear in the map.
        setReportCategories(categories, null);
    }

    @JavascriptInterface
    public void setReportCategories(String categories, String recentCategories) {
        try {
            Map<String, String> categoryMap = new HashMap<String, String>();
            // The literal "undefined" and empty strings are skipped; if both inputs are skipped,
            // an empty map is still sent.
            if (!"undefined".equals(categories) && !TextUtils.isEmpty(categories)) {
                categoryMap.put("key_categories", categories);
            }
            if (!"undefined".equals(recentCategories) && !TextUtils.isEmpty(recentCategories)) {
                categoryMap.put("key_new_categories", recentCategories);
            }

            ApplicationEventBus_.getInstance_(context)
                    .send("appevent_report_set_tab", categoryMap);

        } catch (Exception e) {
        }
    }

    /**
     * Uses the context and view collected by the base builder, for example the fragment and its
     * context.
     */
    public static final class Builder extends BaseRequestBridge.Builder<ReportCategoryView, Builder> {
        @Override
        public ReportCategoryRequestBridge build() {
            return new ReportCategoryRequestBridge(context, view);
        }
    }
}
