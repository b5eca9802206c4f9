/*
 * Exposes two methods to the store page's JavaScript and passes each call straight on to the
 * StoreView; StoreFragment passes itself as that view. The Builder takes its context and view from
 * the base builder and builds the bridge from them.
 */
package com.valralin.sol.ui.main.store;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol_core.util.LogUtil;

public class StoreRequestBridge extends BaseRequestBridge<StoreView> {

  private static final String TAG = LogUtil.makeLogTag(StoreRequestBridge.class);

  public StoreRequestBridge(Context context, StoreView view) {
    super(context, view);
  }

  @JavascriptInterface public void purchaseReward() {
    getView().purchaseReward();
  }

  @JavascriptInterface public void purchaseItem(String params) {
    getView().purchaseItem(params);
  }

  public static final class Builder
      extends BaseRequestBridge.Builder<StoreView, StoreRequestBridge.Builder> {

    @Override public StoreRequestBridge build() {
      return new StoreRequestBridge(context, view);
    }
  }
}
