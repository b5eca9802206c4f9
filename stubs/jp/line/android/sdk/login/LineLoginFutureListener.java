// Stand-in for the LINE SDK 3.x listener told when a login future completes.
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {

    void loginComplete(LineLoginFuture future);
}
