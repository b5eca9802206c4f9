/*
 * Holds one Retrofit call that posts a Play Store purchase, sending each entry of the params map
 * as a form field.
 */
package com.valralin.sol.dao;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface StoreApi {
    @FormUrlEncoded
    @POST("store/playstore")
    Observable<String> purchasePlayStore(@FieldMap Map<String, String> params);
}
