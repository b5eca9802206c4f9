// Stand-in for Google Play's in-app billing service and its purchase screen, hosts that are not
// here. The app's IabHelper calls this class instead of binding the service. It answers unpaid:
// nothing is owned and a purchase flow ends cancelled by the user, unless a test's own call to
// setPurchase sets a purchase. The purchase screen is an activity started for result: IabHelper
// starts getBuyIntent(...) with Activity.startActivityForResult, and since nothing answers such an
// activity under Robolectric, getBuyResult(buyIntent) gives the Intent the screen would return
// with Activity.RESULT_OK. Whoever plays the screen (a test) hands it back to the activity, e.g.
// with Robolectric's ShadowActivity.receiveResult, so it reaches IabHelper.handleActivityResult
// through the activity's onActivityResult. Like a person, it answers after the main looper has run
// the app's own callbacks (e.g. the SKU details lookup the page starts with the flow). Prices are
// in KRW micros.
package com.android.vending.billing;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_PURCHASE_DATA = "purchaseData";
    public static final String EXTRA_SIGNATURE = "signature";

    private static final String ACTION_BUY = "com.android.vending.billing.BUY";

    /** Products on sale: SKU -> {price in KRW, description}. */
    private static final Map<String, Object[]> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("coin_10", new Object[] {1200L, "코인 10개"});
        PRODUCTS.put("coin_30", new Object[] {3300L, "코인 30개"});
        PRODUCTS.put("coin_50", new Object[] {5500L, "코인 50개"});
        PRODUCTS.put("coin_100", new Object[] {11000L, "코인 100개"});
    }

    /** Paid purchases not consumed yet: purchase token -> {purchase data JSON, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    /** The purchase the next purchase flow of its SKU ends with; only a test's own call sets it. */
    private static JsonObject pendingPurchase;

    /**
     * Test only: sets a paid purchase of sku and returns its order id. With owned, the purchase is
     * owned at once, as one paid earlier and never consumed; otherwise the next purchase flow of
     * sku ends paid with it.
     */
    public static synchronized String setPurchase(String sku, boolean owned) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "GPA." + UUID.randomUUID());
        purchase.addProperty("productId", sku);
        purchase.addProperty("purchaseToken", UUID.randomUUID().toString());
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("developerPayload", "");
        if (owned) {
            own(purchase);
        } else {
            pendingPurchase = purchase;
        }
        return purchase.get("orderId").getAsString();
    }

    /** Owned purchases: purchase data JSON -> signature. */
    public static synchronized Map<String, String> getPurchases() {
        Map<String, String> purchases = new LinkedHashMap<>();
        for (String[] purchase : owned.values()) {
            purchases.put(purchase[0], purchase[1]);
        }
        return purchases;
    }

    /** The details JSON of sku, or null for a SKU not on sale. */
    public static String getSkuDetails(String sku) {
        Object[] product = PRODUCTS.get(sku);
        if (product == null) return null;

        // Only these four fields; Play's SKU details also carry fields such as type, title and the
        // formatted price.
        JsonObject details = new JsonObject();
        details.addProperty("productId", sku);
        details.addProperty("description", (String) product[1]);
        details.addProperty("priceCurrencyCode", "KRW");
        details.addProperty("priceAmountMicros", (Long) product[0] * 1000000L);
        return details.toString();
    }

    /** The intent that opens the purchase screen for sku. */
    public static Intent getBuyIntent(String sku, String developerPayload) {
        return new Intent(ACTION_BUY).putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
    }

    /**
     * What the purchase screen opened by buyIntent returns (result code Activity.RESULT_OK): the
     * purchase set for its SKU, which is then owned, or else a user-cancelled response.
     */
    public static synchronized Intent getBuyResult(Intent buyIntent) {
        String sku = buyIntent.getStringExtra(EXTRA_SKU);
        Intent result = new Intent();
        if (pendingPurchase == null || !pendingPurchase.get("productId").getAsString().equals(sku)) {
            return result.putExtra(EXTRA_RESPONSE, RESPONSE_USER_CANCELED);
        }

        JsonObject purchase = pendingPurchase;
        pendingPurchase = null;
        purchase.addProperty("developerPayload", buyIntent.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
        String[] paid = own(purchase);
        return result.putExtra(EXTRA_RESPONSE, RESPONSE_OK)
                .putExtra(EXTRA_PURCHASE_DATA, paid[0])
                .putExtra(EXTRA_SIGNATURE, paid[1]);
    }

    /** Consumes the owned purchase of purchaseToken, so it is no longer owned. */
    public static synchronized int consumePurchase(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
    }

    private static String[] own(JsonObject purchase) {
        String data = purchase.toString();
        String[] paid = {data, sign(data)};
        owned.put(purchase.get("purchaseToken").getAsString(), paid);
        return paid;
    }

    /**
     * Play signs with the developer's key, which is not here: the stand-in's signature is a Base64
     * SHA-256 digest of the data. Nothing checks it (the app's key is empty; its server verifies).
     */
    private static String sign(String data) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
