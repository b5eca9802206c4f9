/*
 * Exposes calls from page JavaScript to the app. addMessage and addYour put the raw JSON on the
 * application event bus under names ending in the view's hashCode, the same names
 * MigrationPresenter registers, so the presenter for this view receives them; close asks the view
 * to close.
 */
package com.valralin.sol.ui.migration;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valralin.sol.ui.intro.login.IntroRequestBridge;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;

public class MigrationRequestBridge extends BaseRequestBridge<MigrationView> {

  private static final String TAG = LogUtil.makeLogTag(IntroRequestBridge.class);

  public static final class Builder
      extends BaseRequestBridge.Builder<MigrationView, Builder> {

    @Override
    public MigrationRequestBridge build() {
      // Copies the context and view collected by the base builder into a new bridge.
      return new MigrationRequestBridge(this.context, this.view);
    }
  }

  public MigrationRequestBridge(Context context, MigrationView view) {
    super(context, view);
  }

  @JavascriptInterface
  public void addMessage(String json) {
    ApplicationEventBus_.getInstance_(context).send(
        "appevent_add_message" + getView().hashCode(), json);
  }

  @JavascriptInterface
  public void addYour(String json) {
    ApplicationEventBus_.getInstance_(context).send(
        "appevent_add_your" + getView().hashCode(), json);
  }

  @Override
  @JavascriptInterface
  public void close() {
    getView().close();
  }
}
