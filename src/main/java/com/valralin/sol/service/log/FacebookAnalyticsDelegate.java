/*
 * Sends app events to Facebook's AppEventsLogger. Purchase clicks and JSON queries both become a
 * map with eventName, valueToSum and eventParam. The private logEvent turns that map into one of
 * four logEvent overloads. Completed purchases use logPurchase directly, and every exception is
 * swallowed so logging never fails the caller.
 */
package com.valralin.sol.service.log;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.valralin.sol.service.store.SkuDetails;
import com.valralin.sol.util.JsonConvertUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FacebookAnalyticsDelegate {
    public static final String KEY_EVENT_NAME = "eventName";
    public static final String KEY_EVENT_PARAM = "eventParam";
    public static final String KEY_VALUE_TO_SUM = "valueToSum";

    public static void init(Application application) {
        AppEventsLogger.activateApp(application);
    }

    public static void logPurchaseClick(Context context, SkuDetails sku, String itemName) {
        try {
            Map<String, String> param = new HashMap();

            param.put("fb_content_id", sku.getSku());
            // Currency codes are uppercased here and in logPurchaseFinish, where
            // Currency.getInstance needs the ISO 4217 form such as "USD".
            param.put("fb_currency", sku.getPriceCurrencyCode().toUpperCase());
            param.put("fb_content_type", itemName);

            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(KEY_EVENT_NAME, "store_click");
            // Micros divided by 1,000,000 keep the fraction: 1,990,000 micros becomes 1.99.
            eventMap.put(KEY_VALUE_TO_SUM, sku.getPriceAmountMicros() / 1000000d);
            // Stored as a JSON string because logEvent reads eventParam with a String cast and
            // converts it to a Bundle, the same shape a JSON query supplies.
            eventMap.put(KEY_EVENT_PARAM, new Gson().toJson(param));

            logEvent(context, eventMap);
        } catch (Exception e) {
        }
    }

    public static void logPurchaseFinish(Context context, SkuDetails sku, String itemName) {
        try {
            Bundle eventParam = new Bundle();
            eventParam.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sku.getSku());
            eventParam.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, itemName);

            AppEventsLogger facebookClient = AppEventsLogger.newLogger(context);
            // Scale 6 reads the micros directly as a price: 1,990,000 at scale 6 is 1.990000.
            facebookClient.logPurchase(BigDecimal.valueOf(sku.getPriceAmountMicros(), 6),
                    Currency.getInstance(sku.getPriceCurrencyCode().toUpperCase()),
                    eventParam);
        } catch (Exception e) {
        }
    }

    public static void logEvent(Context context, String query) {
        logEvent(context, JsonConvertUtil.convertJsonObjectToObjectMap(query));
    }

    private static void logEvent(Context context, Map<String, Object> param) {
        String eventName;
        Double valueToSum;
        Bundle eventParam;

        try {
            eventName = (String) param.get(KEY_EVENT_NAME);
            if (eventName == null) {
                return;
            }

            try {
                // A missing value becomes the string "null", which parseDouble rejects, leaving
                // valueToSum null; a Double such as 1.99 or a numeric string parses normally.
                valueToSum = Double.parseDouble(String.valueOf(param.get(KEY_VALUE_TO_SUM)));
            } catch (Exception e) {
                valueToSum = null;
            }

            eventParam = JsonConvertUtil.convertJsonToBundle((String) param.get(KEY_EVENT_PARAM));

            AppEventsLogger facebookClient = AppEventsLogger.newLogger(context);
            // The branches pick the overload that fits what is present; a purchase click with a
            // price and parameters reaches the value-and-Bundle form.
            if (eventParam.size() == 0 && valueToSum == null) {
                facebookClient.logEvent(eventName);
            } else if (valueToSum == null) {
                facebookClient.logEvent(eventName, eventParam);
            } else if (eventParam.size() == 0) {
                facebookClient.logEvent(eventName, valueToSum);
            } else {
                facebookClient.logEvent(eventName, valueToSum, eventParam);
            }
        } catch (Exception e) {
        }
    }

}
