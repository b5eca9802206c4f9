/*
 * Holds one Retrofit call that posts to a push notification's unset path, with the id placed in
 * the URL.
 */
package com.valralin.sol.dao;

import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface PushNotificationApi {
    @POST("push_notification/{pushNotificationId}/unset")
    Observable<String> unset(@Path("pushNotificationId") String pushNotificationId);
}
