/*
 * Logs to Firebase Analytics. Purchase clicks become a begin-checkout event, and JSON queries are
 * logged by their eventName and eventParam. A screen_view query instead sets the current screen,
 * and errors are swallowed.
 */
package com.valralin.sol.service.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valralin.sol.service.store.SkuDetails;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.util.LogUtil;

public class FirebaseAnalyticsDelegate {
    private static final String TAG = LogUtil.makeLogTag(FirebaseAnalyticsDelegate.class);

    public static void logPurchaseClick(Context context, SkuDetails sku, String itemName) {
        try {
            FirebaseAnalytics firebaseClient = FirebaseAnalytics.getInstance(context);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, sku.getSku());
            // ITEM_NAME takes the SKU description, while the itemName argument goes to
            // CONTENT_TYPE.
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, sku.getDescription());
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName);

            firebaseClient.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
        } catch (Exception ignored) {
        }
    }

    public static void logEvent(Context context ,String query) {
        try {
            String eventName = JsonConvertUtil.getStringByKeys(query, "eventName");
            if (eventName == null) {
                return;
            }

            // screen_view sets the current screen instead of being logged as a plain event, and
            // returns before eventParam is read as a Bundle.
            if ("screen_view".equals(eventName)) {
                logCurrentScreen(context, query);
                return;
            }

            String param = JsonConvertUtil.getStringByKeys(query, "eventParam");
            Bundle eventParam = JsonConvertUtil.convertJsonToBundle(param);

            FirebaseAnalytics firebaseClient = FirebaseAnalytics.getInstance(context);
            firebaseClient.logEvent(eventName, eventParam);
        } catch (Exception ignored) {
        }
    }

    public static void logCurrentScreen(Context context, String query) {
        // setCurrentScreen needs an Activity, so a screen view from a plain Context is dropped.
        if (!(context instanceof Activity)) {
            return;
        }

        try {
            ((Activity) context).runOnUiThread(() -> {
                String param = JsonConvertUtil.getStringByKeys(query, "eventParam.screenName");

                FirebaseAnalytics firebaseClient = FirebaseAnalytics.getInstance(context);
                firebaseClient.setCurrentScreen((Activity) context, param, null);
            });
        } catch (Exception ignored) {
        }
    }
}
