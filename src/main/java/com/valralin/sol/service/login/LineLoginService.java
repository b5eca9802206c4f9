/*
 * Signs the user in through the LINE SDK and publishes the profile on the app event bus. login
 * stores the Activity context and starts the SDK login, whose future reports to onFutureListener.
 * A successful login fetches the profile, and sendLoginData sends the access token and display
 * name as "appevent_comebackuser". Any other outcome hides the parent view's loading indicator on
 * the Activity's UI thread.
 */
package com.valralin.sol.service.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valralin.sol.model.User;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.model.Profile;

public class LineLoginService implements LoginService {

    private static final String TAG = LogUtil.makeLogTag(LineLoginService.class);
    private BaseView parentView;
    /**
     * Set by login and used later by the listener for the UI thread and the event bus, so login
     * must run before any callback arrives.
     */
    private Context context;

    public LineLoginService(BaseView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void login(Context context) {
        this.context = context;
        try {
            LineSdkContextManager.getSdkContext().getAuthManager()
                    .login((Activity) context)
                    .addFutureListener(this::onFutureListener);
        } catch (Exception e) {
            // Covers synchronous failures while starting the login, including a context that is
            // not an Activity.
            parentView.hideLoadingIndicator();
        }
    }

    private void onFutureListener(LineLoginFuture lineLoginFuture) {
        // Any progress other than SUCCESS, such as a cancel or failure, takes the else branch.
        if (LineLoginFuture.ProgressOfLogin.SUCCESS.equals(lineLoginFuture.getProgress())) {
            LineSdkContextManager.getSdkContext().getApiClient()
                    .getMyProfile(lineApiResponse -> {
                        switch (lineApiResponse.getStatus()) {
                            case SUCCESS:
                                Profile profile = lineApiResponse.getResponseObject();
                                // The token comes from the login future and the name from the
                                // profile response.
                                sendLoginData(lineLoginFuture.getAccessToken().accessToken, profile.displayName);
                                break;
                            // A failed profile request sends nothing and hides the loading
                            // indicator.
                            default:
                                ((Activity) context).runOnUiThread(() -> parentView.hideLoadingIndicator());
                                break;
                        }
                    });
        } else {
            ((Activity) context).runOnUiThread(() -> {
                parentView.hideLoadingIndicator();
            });
        }
    }

    private void sendLoginData(String convertToken, String nickname) {
        Map<String, Object> shareData = new HashMap<String, Object>();
        shareData.put(KEY_ACCESSTOKEN, convertToken);
        shareData.put(KEY_REFRESHTOKEN, User.LoginType.LINE.name());
        shareData.put(KEY_LOGINTYPE, User.LoginType.LINE.name());
        shareData.put(KEY_NICKNAME, nickname);
        ApplicationEventBus_.getInstance_(context)
                .send("appevent_comebackuser", shareData);
    }

    @Override
    public void destroyCallback() {
        // Do Nothing.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Do Nothing.
    }
}
