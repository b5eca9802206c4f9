/*
 * Lists the actions the tip-detail screen's bridge and controller may ask of the screen, on top of
 * the base view and web-bridge contracts.
 */
package com.valralin.sol.ui.main.tip.detail;

import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface TipDetailView extends BaseView, BaseRequestBridgeView {
	void startCommentActivity(String linkUrl);

	void shareScreenshot(boolean shareCounted, String imageData);

	/**
	 * Takes every toolbar figure at once. Callers pass null for any figure they are not updating.
	 */
	void setToolbarInfo(String heartCount, String heartDisplay, String commentCount, String shareCount, String comment);

	void executeJavascript(String javascript);

	void startCategoryActivity(String categoryName);

	void setTipDetailTutorial();

	void loadWebPage(String url);
}
