/*
 * What the presenter drives: loading the page URL and requesting storage permissions, plus
 * inherited error, script and bridge callbacks.
 */
package com.valralin.sol.ui.migration;

import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface MigrationView extends BaseView, BaseRequestBridgeView, BaseMigrationView {

  void renderWebView(String url);

  void setRuntimePermissions();
}
