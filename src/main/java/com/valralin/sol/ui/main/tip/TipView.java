/*
 * Calls the presenter makes on the tips screen: bind the tabs, open a tip's detail, and show or
 * hide a tab badge.
 */
package com.valralin.sol.ui.main.tip;

import android.content.Intent;

import com.valralin.sol.model.MainTab;
import com.valralin.sol.ui.main.PageStateView;

import java.util.List;

public interface TipView extends PageStateView {
    void bindTipPage(List<MainTab> mainTabs);
    void startTipDetail(Intent intent);
    void onTabNotificationChange(int position, boolean notification);
}
