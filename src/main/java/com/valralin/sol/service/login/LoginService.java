/*
 * Common contract for the social login providers: login starts the flow, onActivityResult receives
 * the host Activity's results, and destroyCallback releases provider callbacks.
 */
package com.valralin.sol.service.login;

import android.content.Context;
import android.content.Intent;

public interface LoginService {

    /**
     * Keys of the map that the login services send with "appevent_comebackuser".
     */
    String KEY_ACCESSTOKEN = "accessToken";
    String KEY_REFRESHTOKEN = "refreshToken";
    String KEY_LOGINTYPE = "loginType";
    String KEY_NICKNAME = "nickname";
    String KEY_PASSWORD = "password";
    String KEY_EMAIL = "email";
    String KEY_SEX = "sex";
    String KEY_BIRTHYEAR = "birthYear";
    String KEY_BEFOREID = "beforeId";
    String KEY_INVITEID = "inviteId";
    String KEY_STATE = "state";
    String KEY_UNIQID = "uniqId";
    String KEY_REFERRER = "referrer";
    String KEY_STOREDTOKEN = "storedToken";

    void login(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroyCallback();
}
