/*
 * Retrofit endpoints for the signed-in user: logout, account deletion with a reason, reading and
 * updating the profile, home data, marking the tutorial done, and notification settings.
 */
package com.valralin.sol.dao;

import com.valralin.sol.model.Profile;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {

    @POST("logout")
    Observable<String> logout();

    @FormUrlEncoded
    @POST("delete")
    Observable<String> delete(@Field("reason") String reason);

    @GET("profile")
    Observable<Profile> getProfile();

    /**
     * Values are Object, so Retrofit sends each one's string form as a separate form field.
     */
    @FormUrlEncoded
    @POST("profile")
    Observable<String> setProfile(@FieldMap Map<String, Object> params);

    @GET("home")
    Observable<String> getHome(@Query("from") String from, @Query("init") boolean init);

    @POST("tutorial")
    Observable<String> setTutorial();

    @GET("notification")
    Observable<String> removeNotification(@Query("notification") String notification);

    /**
     * The push token goes in a form field named notificationId.
     */
    @FormUrlEncoded
    @POST("notification")
    Observable<String> setNotificationId(@Field("notificationId") String pushToken);
}
