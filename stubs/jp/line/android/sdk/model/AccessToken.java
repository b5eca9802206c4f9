// Stand-in for the LINE SDK 3.x access token of a login.
package jp.line.android.sdk.model;

public class AccessToken {

    public final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
