/*
 * View contract for the community page: base view, request-bridge callbacks, and openCommunity,
 * which receives the extras for the detail screen.
 */
package com.valralin.sol.ui.main.community;

import android.content.Intent;

import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface CommunityView extends BaseView, BaseRequestBridgeView {
  void openCommunity(Intent args);
}
