/*
 * Request bridge between the community web view and CommunityView, adding only a constructor and a
 * builder to the base bridge.
 */
package com.valralin.sol.ui.main.community;

import android.content.Context;

import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol_core.util.LogUtil;

public class CommunityRequestBridge extends BaseRequestBridge<CommunityView> {
  private static final String TAG = LogUtil.makeLogTag(CommunityRequestBridge.class);

  public CommunityRequestBridge(Context context, CommunityView view) {
    super(context, view);
  }

  /**
   * Fluent builder; the base builder's view and with calls set the view and context fields that
   * build passes to the constructor.
   */
  public static final class Builder extends BaseRequestBridge.Builder<CommunityView, Builder> {
    @Override
    public CommunityRequestBridge build() {
      return new CommunityRequestBridge(context, view);
    }
  }
}
