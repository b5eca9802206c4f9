// Stand-in for the LINE SDK 3.x login future: already complete, SUCCESS with a token or FAILED.
package jp.line.android.sdk.login;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {

    public enum ProgressOfLogin {
        SUCCESS,
        FAILED
    }

    private final AccessToken accessToken;

    LineLoginFuture(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The future is complete, so the listener is called right away. */
    public void addFutureListener(LineLoginFutureListener listener) {
        listener.loginComplete(this);
    }

    public ProgressOfLogin getProgress() {
        return accessToken != null ? ProgressOfLogin.SUCCESS : ProgressOfLogin.FAILED;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
