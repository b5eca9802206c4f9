/*
 * Signs the user in through the Facebook SDK and publishes the result on the app event bus. login
 * clears any current token, registers a callback on a fresh CallbackManager and opens the login
 * flow. The host must then pass its activity results to onActivityResult, which routes them into
 * that manager. A successful login triggers a Graph "me" request whose profile fields are packed
 * into a map and sent as "appevent_comebackuser". Cancel, error or a failed map build only hide
 * the parent view's loading indicator.
 */
package com.valralin.sol.service.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valralin.sol.model.User;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FacebookLoginService implements LoginService {

    /**
     * Created anew by each login call and read by onActivityResult; it stays null until the first
     * login, so results arriving earlier are dropped.
     */
    private CallbackManager facebookLoginCallback;
    private BaseView parentView;

    public FacebookLoginService(BaseView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void login(Context context) {
        // Logging out a current session first means the login flow below never starts from a token
        // left by an earlier sign-in.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        facebookLoginCallback = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(facebookLoginCallback,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                (object, response) -> {
                                    // Any failure while building the map, such as a missing
                                    // "name", sends no event and hides the loading indicator.
                                    try {
                                        Map<String, Object> shareData = new HashMap<String, Object>();
                                        // The token is taken from the login result rather than the
                                        // Graph response, so it is the one just granted.
                                        shareData.put(KEY_ACCESSTOKEN, loginResult.getAccessToken().getToken());
                                        shareData.put(KEY_REFRESHTOKEN, User.LoginType.FACEBOOK.name());
                                        shareData.put(KEY_LOGINTYPE, User.LoginType.FACEBOOK.name());
                                        shareData.put(KEY_NICKNAME, object.getString("name"));
                                        if (object.has("gender"))
                                            shareData.put(KEY_SEX, object.getString("gender").toUpperCase(Locale.US));
                                        if (object.has("birthday"))
                                            shareData.put(KEY_BIRTHYEAR, object.getString("birthday").substring(object.getString("birthday").length() - 4));

                                        ApplicationEventBus_.getInstance_(context)
                                                .send("appevent_comebackuser", shareData);
                                    } catch (Exception e) {
                                        try {
                                            parentView.hideLoadingIndicator();
                                        } catch (Exception ee) {
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the Graph response to the fields read in the callback; gender and
                        // birthday may still be absent, which is why they are checked with has.
                        parameters.putString("fields", "id,name,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        try {
                            parentView.hideLoadingIndicator();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        try {
                            parentView.hideLoadingIndicator();
                        } catch (Exception ee) {
                        }
                    }
                });

        // The context must be an Activity, or this cast throws; the callback registered above has
        // to be in place before this call starts the flow.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email", "user_birthday"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results that arrive before any login call has created the manager.
        if (facebookLoginCallback == null) return;
        facebookLoginCallback.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroyCallback() {
        // Do Nothing.
    }
}
