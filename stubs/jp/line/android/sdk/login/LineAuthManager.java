// Stand-in for the LINE SDK 3.x auth manager: login completes at once with the set account.
package jp.line.android.sdk.login;

import android.app.Activity;

import jp.line.android.sdk.LineSdkContext;

public class LineAuthManager {

    private final LineSdkContext sdkContext;

    public LineAuthManager(LineSdkContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public LineLoginFuture login(Activity activity) {
        return new LineLoginFuture(sdkContext.logIn());
    }
}
