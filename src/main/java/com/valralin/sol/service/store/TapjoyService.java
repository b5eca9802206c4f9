/*
 * Connects to Tapjoy for Japanese-locale users who have an available account, and shows the
 * free_coin offer placement to Japanese-locale users once connected. While a placement request is
 * in flight, the application event bus carries appevent_purchasing as true; the request success,
 * request failure and dismiss callbacks send false.
 */
package com.valralin.sol.service.store;

import android.content.Context;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyService {
  private static final String TAG = LogUtil.makeLogTag(TapjoyService.class);

  public static void initPlacement(final Context context) {
    // Both checks must pass; otherwise connect is never called here.
    if (!LocalizeUtil.isJapan(context) || !UserService_.getInstance_(context).availableUser()) {
      return;
    }

    Hashtable<String, Object> tapjoyConnectFlags = new Hashtable<String, Object>();

    Tapjoy.connect(context, "YOUR_TAPJOY_SDK_KEY", tapjoyConnectFlags, new TJConnectListener() {
      @Override
      public void onConnectSuccess() {
        try {
          // The user ID is set only after a successful connect; any exception, such as a null
          // user, is swallowed so the callback never throws.
          Tapjoy.setUserID(UserService_.getInstance_(context).getUser().getId());
        } catch (Exception ignored) {
        }
      }

      @Override
      public void onConnectFailure() {
      }
    });
  }

  public static void showAdList(final Context context) {
    if (!LocalizeUtil.isJapan(context)) {
      return;
    }

    // When not connected the call returns silently, without sending any purchasing event.
    if (Tapjoy.isConnected()) {
      ApplicationEventBus_.getInstance_(context).send("appevent_purchasing", true);

      TJPlacement placement = Tapjoy.getPlacement("free_coin", new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
          try {
            // Request success clears the flag before the content is shown; onContentReady then
            // displays it.
            ApplicationEventBus_.getInstance_(context).send("appevent_purchasing", false);
          } catch (Exception ignored) {
          }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError error) {
          try {
            ApplicationEventBus_.getInstance_(context).send("appevent_purchasing", false);
          } catch (Exception ignored) {
          }
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
          try {
            tjPlacement.showContent();
          } catch (Exception ignored) {
          }
        }

        @Override
        public void onContentShow(final TJPlacement tjPlacement) {
        }



        @Override
        public void onContentDismiss(final TJPlacement tjPlacement) {
          ApplicationEventBus_.getInstance_(context).send("appevent_purchasing", false);
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        }
      });

      // The request starts only after the listener is attached, so every result reaches the
      // callbacks above.
      placement.requestContent();
    }
  }
}
