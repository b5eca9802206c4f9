/*
 * Fetches the Firebase instance ID token on a new thread. If the token is new, it is stored as a
 * pending token under PREF_REGISTRATED_ID_TEMP and announced on the application event bus as
 * APPEVENT_REGISTRATED_TOKEN while a user is available. The one-argument setNotificationId
 * announces that stored token again later.
 */
package com.valralin.sol.service.fcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.io.IOException;

import rx.Observable;
import rx.schedulers.Schedulers;

public class FCMService {
    private static final String TAG = LogUtil.makeLogTag(FCMService.class);

    public static final String PREF_REGISTRATED_ID = "pref_registrated_id";
    public static final String PREF_REGISTRATED_ID_TEMP = "pref_registrated_id_temp";

    public static final String APPEVENT_REGISTRATED_TOKEN = "appevent_registrated_token";

    private static final String TOKEN_MESSENGER = "token_messenger";

    public static void registrationInstanceIdToken(final Context context) {
        // getTokenInBackground defers getToken until subscription, so subscribeOn moves the call
        // onto the new thread rather than the caller's.
        getTokenInBackground()
                .subscribeOn(Schedulers.newThread())
                .subscribe(token -> {
                    setNotificationId(context, token);
                }, error -> {
                    try {
                        // Only the error built from a "MESSENGER" token deletes the instance ID;
                        // other errors, and an IOException from the delete itself, are ignored.
                        if (TOKEN_MESSENGER.equals(error.getMessage())) {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        }
                    } catch (IOException ignored) {}
                });
    }

    public static Observable<String> getTokenInBackground() {
        return Observable.defer(() -> {
            try {
                String token = FirebaseInstanceId.getInstance().getToken();

                // A "MESSENGER" token is turned into an IOException whose message is
                // TOKEN_MESSENGER, letting the error handler tell it apart from other failures.
                if ("MESSENGER".equals(token)) {
                    throw new IOException(TOKEN_MESSENGER);
                }

                return Observable.just(token);
            } catch (IOException e) {
                return Observable.error(e);
            }
        });
    }

    public static void setNotificationId(Context context, String token) {
        // Null tokens and tokens equal to the one saved under PREF_REGISTRATED_ID are skipped
        // without any event.
        if (token == null || token.equals(SharedPrefUtil.loadStringToLocal(context, PREF_REGISTRATED_ID))) {
            return;
        }

        // Saved even when no user is available, so the one-argument overload can announce it once
        // a user exists.
        SharedPrefUtil.saveStringToLocal(context, PREF_REGISTRATED_ID_TEMP, token);

        if (UserService_.getInstance_(context).availableUser()) {
            ApplicationEventBus_.getInstance_(context).send(FCMService.APPEVENT_REGISTRATED_TOKEN, token);
        }
    }

    public static void setNotificationId(Context context) {
        String token = SharedPrefUtil.loadStringToLocal(context, PREF_REGISTRATED_ID_TEMP);
        if (token == null) {
            return;
        }

        ApplicationEventBus_.getInstance_(context).send(FCMService.APPEVENT_REGISTRATED_TOKEN, token);
    }
}
