package com.valralin.sol.ui.base.share;

import android.content.Context;

/**
 * Generated factory that fills the root context; every call returns a new adapter.
 */
public final class ShareRecyclerAdapter_ extends ShareRecyclerAdapter {
  private Context context_;

  private ShareRecyclerAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ShareRecyclerAdapter_ getInstance_(Context context) {
    return new ShareRecyclerAdapter_(context);
  }

  private void init_() {
    context = context_;
  }

  /**
   * Updates only the context used for inflating and string lookup.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
