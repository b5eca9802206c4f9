/*
 * Operations the presenter uses to drive the report page: render a URL, turn the tutorial
 * auto-scroll on or off, and resume a page that is already loaded.
 */
package com.valralin.sol.ui.main.report.category;

import com.valralin.sol.ui.main.PageStateView;
import com.valralin.sol.ui.views.web.BaseRequestBridgeView;

public interface ReportCategoryView
        extends PageStateView, BaseRequestBridgeView {

    void renderReportPage(String url);

    void setTutorialAutoScroll(boolean enable);

    void resumeReportPage(String categoryName);
}
