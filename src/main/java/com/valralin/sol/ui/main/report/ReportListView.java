/*
 * Operations the report list presenter calls on its view.
 */
package com.valralin.sol.ui.main.report;

import android.content.Intent;

import com.valralin.sol.model.MainTab;
import com.valralin.sol.ui.main.PageStateView;

import java.util.List;

public interface ReportListView extends PageStateView {

    void bindReportPage(List<MainTab> mainTabs);

    /**
     * Shows or hides the badge on the tab at this position.
     */
    void onTabNotificationChange(int position, boolean isVisible);

    void openReportDetail(Intent intent);

    void preventPagerScroll(boolean isPrevent);
}
