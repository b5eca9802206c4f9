/*
 * Connects a tip-detail web page's JavaScript calls to the TipDetailView that hosts it. Each
 * @JavascriptInterface method forwards its call to the view returned by getView(). openWebView and
 * close override the base bridge. The nested Builder creates the bridge from the base builder's
 * context and view.
 */
package com.valralin.sol.ui.main.tip.detail;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol_core.util.LogUtil;

public class TipDetailRequestBridge extends BaseRequestBridge<TipDetailView> {

	private static final String TAG = LogUtil.makeLogTag(TipDetailActivity.class);

	public TipDetailRequestBridge(Context context, TipDetailView view) {
		super(context, view);
	}

	@Override
	@JavascriptInterface
	public void openWebView(String linkUrl) {
		// The match is a plain substring test, so a URL such as ".../tip/12/comment?page=2" opens
		// the comment screen, and any other URL falls back to the base bridge. A null linkUrl
		// throws NullPointerException.
		if (linkUrl.contains("/comment")) {
			getView().startCommentActivity(linkUrl);
		} else {
			super.openWebView(linkUrl);
		}
	}

	@Override
	@JavascriptInterface
	public void close() {
		getView().close();
	}

	@JavascriptInterface
	public void setHeart(String heartCount, String heartDisplay) {
		// Passes null in each slot this call does not carry. How the view treats those nulls is
		// left to the view.
		getView().setToolbarInfo(heartCount, heartDisplay, null, null, null);
	}

	@JavascriptInterface
	public void setComment(String commentCount) {
		getView().setToolbarInfo(null, null, commentCount, null, null);
	}

	@JavascriptInterface
	public void setTipCount(String heartCount, String commentCount, String shareCount, String heartDisplay, String comment) {
		getView().setToolbarInfo(heartCount, heartDisplay, commentCount, shareCount, comment);
	}

	@JavascriptInterface
	public void openCategory(String categoryName) {
		getView().startCategoryActivity(categoryName);
	}

	@JavascriptInterface
	public void setTipDetailTutorial() {
		getView().setTipDetailTutorial();
	}

	/**
	 * The builder's generic self type lets the base builder's setters return this Builder. build()
	 * then reads the context and view those setters stored.
	 */
	public static final class Builder extends BaseRequestBridge.Builder<TipDetailView, TipDetailRequestBridge.Builder> {
		@Override
		public TipDetailRequestBridge build() {
			return new TipDetailRequestBridge(context, view);
		}
	}

}
