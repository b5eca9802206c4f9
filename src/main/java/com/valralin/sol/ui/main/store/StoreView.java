/*
 * Calls that StoreRequestBridge and StorePresenter make on the store screen, added to the
 * page-state and bridge view contracts.
 */
package com.valralin.sol.ui.main.store;

import android.os.Bundle;

import com.valralin.sol.ui.main.PageStateView;
import com.valralin.sol.ui.views.web.BaseRequestBridgeView;

public interface StoreView extends PageStateView, BaseRequestBridgeView {

  void purchaseReward();

  void purchaseItem(String item);

  void showRewardDialog(Bundle rewardCoinBundle);
}
