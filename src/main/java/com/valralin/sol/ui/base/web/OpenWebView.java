/*
 * The view contract the presenter drives: loading a page, enabling page back handling, sharing a
 * screenshot file and starting activities.
 */
package com.valralin.sol.ui.base.web;

import android.content.Intent;

import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface OpenWebView extends BaseView, BaseRequestBridgeView {

    void loadPage(final String url);

    void enableBackPressed();

    void shareScreenshot(String file);

    void startActivity(Intent intent);
}
