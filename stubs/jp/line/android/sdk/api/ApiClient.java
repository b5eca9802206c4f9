// Stand-in for the LINE SDK 3.x API client: getMyProfile answers the logged-in account's profile,
// or FAILED before a login.
package jp.line.android.sdk.api;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.model.Profile;

public class ApiClient {

    private final LineSdkContext sdkContext;

    public ApiClient(LineSdkContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public void getMyProfile(ApiRequestFutureListener<Profile> listener) {
        listener.requestComplete(new ApiRequestFuture<>(sdkContext.getLoggedInProfile()));
    }
}
