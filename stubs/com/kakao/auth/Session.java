// Stand-in for the Kakao SDK 1.x auth session: opens with the account a test or run sets through
// setAccount, and fails to open (KakaoException) when none is set. No network, no KakaoTalk app.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final Session currentSession = new Session();

    /** Account the next open signs in with; null makes opening fail. */
    private static volatile TokenInfo account;
    private static volatile String accountNickname;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private final AuthCodeManager authCodeManager = new AuthCodeManager();

    /** Tokens of the open session, null while closed. */
    private TokenInfo tokenInfo;
    private String nickname;

    /**
     * Sets the Kakao account that signs in (tokens and the nickname UserManagement.me answers);
     * null access token removes it.
     */
    public static void setAccount(String accessToken, String refreshToken, String nickname) {
        account = accessToken == null ? null : new TokenInfo(accessToken, refreshToken);
        accountNickname = nickname;
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Reopens a session that was opened before and not closed since; returns false when an
     * interactive open is needed.
     */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        notifyOpened();
        return true;
    }

    /**
     * authType and activity are ignored and the callbacks run before open returns, unlike the
     * Kakao SDK, which starts a login screen and reports later.
     */
    public void open(AuthType authType, Activity activity) {
        TokenInfo signedIn = account;
        if (signedIn == null) {
            KakaoException exception = new KakaoException("no Kakao account signed in");
            for (ISessionCallback callback : copyCallbacks()) {
                callback.onSessionOpenFailed(exception);
            }
            return;
        }
        synchronized (this) {
            tokenInfo = signedIn;
            nickname = accountNickname;
        }
        notifyOpened();
    }

    public AuthCodeManager getAuthCodeManager() {
        return authCodeManager;
    }

    /** No login activity is ever started, so there is no result to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public synchronized void close() {
        tokenInfo = null;
        nickname = null;
    }

    public synchronized boolean isOpened() {
        return tokenInfo != null;
    }

    /** Nickname of the account the open session belongs to, read by UserManagement.me. */
    public synchronized String getNickname() {
        return nickname;
    }

    private void notifyOpened() {
        for (ISessionCallback callback : copyCallbacks()) {
            callback.onSessionOpened();
        }
    }

    private synchronized List<ISessionCallback> copyCallbacks() {
        return new ArrayList<>(callbacks);
    }

    /** Tokens of an open session. */
    public static class TokenInfo {
        private final String accessToken;
        private final String refreshToken;

        TokenInfo(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }

    /** Tells whether KakaoTalk is installed to log in with. */
    public static class AuthCodeManager {

        public boolean isTalkLoginAvailable() {
            Context context = KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext();
            try {
                context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
