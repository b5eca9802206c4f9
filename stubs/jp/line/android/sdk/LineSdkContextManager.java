// Stand-in for the LINE SDK 3.x context manager: holds the SDK context, and the account a test or
// run sets through setAccount; login fails when none is set. No network, no LINE app.
package jp.line.android.sdk;

import android.content.Context;

public class LineSdkContextManager {

    private static volatile LineSdkContext sdkContext;

    public static void initialize(Context context) {
        sdkContext = new LineSdkContext();
    }

    /** Throws IllegalStateException before initialize. */
    public static LineSdkContext getSdkContext() {
        if (sdkContext == null) {
            throw new IllegalStateException("LineSdkContextManager is not initialized");
        }
        return sdkContext;
    }

    /**
     * Sets the LINE account that signs in (access token and display name); null access token
     * removes it.
     */
    public static void setAccount(String accessToken, String displayName) {
        LineSdkContext.setAccount(accessToken, displayName);
    }
}
