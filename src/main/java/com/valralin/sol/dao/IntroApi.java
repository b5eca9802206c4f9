/*
 * Retrofit endpoints used before sign-in and marked with BeforeLogin: version check, account
 * creation, login, password reset by email, and an app log upload. Each returns an RxJava
 * Observable of the response body as a String, and every POST sends a form-encoded body.
 */
package com.valralin.sol.dao;

import com.valralin.sol_core.service.rest.BeforeLogin;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

@BeforeLogin
public interface IntroApi {
    @GET("api/util/version")
    Observable<String> checkVersion();

    @FormUrlEncoded
    @POST("api/me")
    Observable<String> create(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/me/login")
    Observable<String> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/me/find_password")
    Observable<String> findPasswordByEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/util/app")
    Observable<String> log(@Field("log") String log);
}
