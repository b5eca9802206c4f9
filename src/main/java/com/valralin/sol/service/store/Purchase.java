package com.valralin.sol.service.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase: the purchase data JSON as the billing service gave it, with its signature.
 * Both are sent to the server as they are, which verifies them.
 */
public class Purchase {
  String mOrderId;
  String mSku;
  String mToken;
  String mOriginalJson;
  String mSignature;

  public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
    mOriginalJson = jsonPurchaseInfo;
    // Only JSON that cannot be parsed throws. optString does not throw on a missing key, so a
    // purchase without these fields still builds.
    JSONObject o = new JSONObject(mOriginalJson);
    mOrderId = o.optString("orderId");
    mSku = o.optString("productId");
    mToken = o.optString("purchaseToken");
    mSignature = signature;
  }

  public String getOrderId() { return mOrderId; }

  public String getSku() { return mSku; }

  /** The token consumption needs. */
  String getToken() { return mToken; }

  public String getOriginalJson() { return mOriginalJson; }

  public String getSignature() { return mSignature; }
}
