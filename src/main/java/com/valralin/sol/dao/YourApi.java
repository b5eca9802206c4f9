/*
 * Retrofit endpoints that manage Your entries. They list them per report type, fetch the avatar
 * count, and create, edit or delete one by its id.
 */
package com.valralin.sol.dao;

import com.valralin.sol.model.wrapper.YourRepository;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface YourApi {
    @GET("your")
    Observable<YourRepository> getYourList(@Query("reportType") String reportType);

    @GET("your/avatar")
    Observable<String> getAvatarCount();

    @POST("your/{yourId}/delete")
    Observable<Void> deleteYour(@Path("yourId") String yourId);

    /**
     * The yourId path segment selects the entry, and each params entry becomes a form field.
     */
    @FormUrlEncoded
    @POST("your/{yourId}/profile")
    Observable<String> modifyYour(@Path("yourId") String yourId, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("your")
    Observable<String> createYour(@FieldMap Map<String, Object> params);
}
