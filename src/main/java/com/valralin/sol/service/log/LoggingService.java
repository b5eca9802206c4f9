/*
 * Single entry point for analytics. init starts Facebook event logging and Fabric Answers, and
 * purchase events are forwarded to the delegates with the item name prefixed by the saved
 * language.
 */
package com.valralin.sol.service.log;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.valralin.sol.service.store.SkuDetails;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import io.fabric.sdk.android.Fabric;

public class LoggingService {
    private static final String TAG = LogUtil.makeLogTag(LoggingService.class);

    public static void init(Application application) {
        FacebookAnalyticsDelegate.init(application);
        Fabric.with(application, new Answers());
    }

    public static void doLogPurchaseClick(Context context, SkuDetails sku, String itemName) {
        // Clicks go to both Firebase and Facebook, while finished purchases below go to Facebook
        // only.
        FirebaseAnalyticsDelegate.logPurchaseClick(context, sku, getItemType(context, itemName));
        FacebookAnalyticsDelegate.logPurchaseClick(context, sku, getItemType(context, itemName));
    }

    public static void doLogPurchaseFinish(Context context, SkuDetails sku, String itemName) {
        FacebookAnalyticsDelegate.logPurchaseFinish(context, sku, getItemType(context, itemName));
    }

    private static String getItemType(Context context, String itemName) {
        // With saved language "en", item "gold" gives "en_gold", and an empty or null name gives
        // just "en".
        return LocalizeUtil.getPrefLanguage(context) + (TextUtils.isEmpty(itemName) ? "" : "_" + itemName);
    }
}
