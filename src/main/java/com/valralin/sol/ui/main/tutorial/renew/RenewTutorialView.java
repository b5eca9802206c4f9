/*
 * View contract for the web tutorial: it receives the full URL to render and also takes on the
 * request-bridge view contract.
 */
package com.valralin.sol.ui.main.tutorial.renew;

import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface RenewTutorialView extends BaseView, BaseRequestBridgeView {
    void renderWebView(String url);
}
