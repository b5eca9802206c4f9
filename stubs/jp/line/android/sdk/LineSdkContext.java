// Stand-in for the LINE SDK 3.x context: its login manager and API client share the signed-in account.
package jp.line.android.sdk;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;

public class LineSdkContext {

    private static volatile AccessToken accountToken;
    private static volatile Profile accountProfile;

    private final LineAuthManager authManager = new LineAuthManager(this);
    private final ApiClient apiClient = new ApiClient(this);

    /** Profile of the account logged in through the auth manager, null before a login. */
    private volatile Profile loggedInProfile;

    static void setAccount(String accessToken, String displayName) {
        accountToken = accessToken == null ? null : new AccessToken(accessToken);
        accountProfile = accessToken == null ? null : new Profile(displayName);
    }

    public LineAuthManager getAuthManager() {
        return authManager;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** Logs the set account in and returns its token, or null when no account is set. */
    public AccessToken logIn() {
        AccessToken token = accountToken;
        loggedInProfile = token == null ? null : accountProfile;
        return token;
    }

    public Profile getLoggedInProfile() {
        return loggedInProfile;
    }
}
