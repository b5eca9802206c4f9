/*
 * Callbacks the tip category adapter makes to its host: item clicks through the inherited
 * listener, and opening a report detail, series, intent or web page.
 */
package com.valralin.sol.ui.main.tip.category;

import com.valralin.sol.model.Tip;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;

import java.util.List;

public interface TipCategoryView extends BaseView, BaseRecyclerListener<Tip> {
    void setTutorialAutoScroll(boolean val);

    void bindTipList(List<Tip> tipList);

    void openReportDetail(Tip data);

    void openWebView(String url);

    void openSeries(Tip data);

    void openIntent(String openIntent);
}
