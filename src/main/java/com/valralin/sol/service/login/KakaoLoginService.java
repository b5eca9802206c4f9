/*
 * Signs the user in through the shared Kakao SDK session and publishes the profile on the app
 * event bus. login registers a KakaoSessionCallback on the current session, then either lets a
 * cached session open implicitly or opens one with the single auth type chosen by getAuthTypes.
 * Once the session opens, the callback fetches the user profile and sends the tokens and nickname
 * as "appevent_comebackuser"; failures hide the loading indicator. onActivityResult hands activity
 * results to the session, and destroyCallback removes the callback that login registered.
 */
package com.valralin.sol.service.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.valralin.sol.model.User;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KakaoLoginService implements LoginService {

    private static final String TAG = LogUtil.makeLogTag(KakaoLoginService.class);

    private KakaoSessionCallback kakaoLoginCallback;
    private BaseView parentView;

    public KakaoLoginService(BaseView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void login(Context context) {
        // Kept in a field so destroyCallback can remove this same instance from the session; each
        // login call replaces it.
        kakaoLoginCallback = new KakaoSessionCallback(context);
        Session.getCurrentSession().addCallback(kakaoLoginCallback);

        // When a cached session opens without user action the callback fires with no login screen;
        // otherwise an explicit open starts with the preferred auth type.
        if (!Session.getCurrentSession().checkAndImplicitOpen()) {
            final List<AuthType> authTypes = getAuthTypes();
            // getAuthTypes returns exactly one entry in every branch, so get(0) cannot fail.
            Session.getCurrentSession().open(authTypes.get(0), (Activity) context);
        }
    }

    /**
     * Picks one preferred type from device capability, then filters it by the SDK session config.
     * For example, with Talk login available but a config listing only KAKAO_ACCOUNT, the list
     * holds KAKAO_TALK, retainAll empties it, and the fallback below adds KAKAO_ACCOUNT.
     */
    private List<AuthType> getAuthTypes() {
        final List<AuthType> availableAuthType = new ArrayList<>();

        if (Session.getCurrentSession().getAuthCodeManager().isTalkLoginAvailable()) {
            availableAuthType.add(AuthType.KAKAO_TALK);
        } else {
            availableAuthType.add(AuthType.KAKAO_ACCOUNT);
        }

        // An empty config or KAKAO_LOGIN_ALL allows every auth type
        final AuthType[] supportedTypes = KakaoSDK.getAdapter().getSessionConfig().getAuthTypes();
        final AuthType[] allTypes;
        if (supportedTypes == null || supportedTypes.length == 0 ||
                (supportedTypes.length == 1 && supportedTypes[0] == AuthType.KAKAO_LOGIN_ALL)) {
            allTypes = AuthType.values();
        } else {
            allTypes = supportedTypes;
        }

        availableAuthType.retainAll(Arrays.asList(allTypes));

        if (availableAuthType.size() == 0) {
            availableAuthType.add(AuthType.KAKAO_ACCOUNT);
        }

        return availableAuthType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session consumes results for its own login requests; whether it handled one or not,
        // nothing more happens here.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public void destroyCallback() {
        Session.getCurrentSession().removeCallback(kakaoLoginCallback);
    }

    public class KakaoSessionCallback implements ISessionCallback {

        private final Context context;

        public KakaoSessionCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSessionOpened() {
            UserManagement.getInstance().me(new MeV2ResponseCallback() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    try {                        parentView.hideLoadingIndicator();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    try {    parentView.hideLoadingIndicator();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSuccess(MeV2Response result) {
                    // A null profile sends no event and leaves the indicator as it is.
                    if (result != null) {
                        Map<String, Object> shareData = new HashMap<String, Object>();
                        // Both tokens are read from the current session, which is open once this
                        // callback runs.
                        shareData.put(KEY_ACCESSTOKEN, Session.getCurrentSession().getTokenInfo().getAccessToken());
                        shareData.put(KEY_REFRESHTOKEN, Session.getCurrentSession().getTokenInfo().getRefreshToken());
                        shareData.put(KEY_LOGINTYPE, User.LoginType.KAKAOTALK.name());
                        shareData.put(KEY_NICKNAME, result.getNickname());

                        ApplicationEventBus_.getInstance_(context)
                                .send("appevent_comebackuser", shareData);
                    }
                }
            });
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            try {
                parentView.hideLoadingIndicator();
                // The session is closed only when an exception is given; a null exception just
                // hides the indicator.
                if (exception != null)
                    Session.getCurrentSession().close();
            } catch (Exception e) {
            }
        }
    }
}
