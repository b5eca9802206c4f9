package com.valralin.sol.service.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of a product on sale, read from the billing service's JSON. The price is in micros of
 * the currency (1,000,000 micros to a unit).
 */
public class SkuDetails {
  String mSku;
  String mDescription;
  String mPriceCurrencyCode;
  long mPriceAmountMicros;

  public SkuDetails(String jsonSkuDetails) throws JSONException {
    // Throws only for JSON that cannot be parsed. Missing fields stay at the opt defaults.
    JSONObject o = new JSONObject(jsonSkuDetails);
    mSku = o.optString("productId");
    mDescription = o.optString("description");
    mPriceCurrencyCode = o.optString("priceCurrencyCode");
    // optLong gives 0 for a missing price. 4990000 micros is 4.99 of the currency.
    mPriceAmountMicros = o.optLong("priceAmountMicros");
  }

  public String getSku() { return mSku; }

  public String getDescription() { return mDescription; }

  public String getPriceCurrencyCode() { return mPriceCurrencyCode; }

  public long getPriceAmountMicros() { return mPriceAmountMicros; }
}
