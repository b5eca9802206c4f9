// Stand-in for the LINE SDK 3.x listener told when an API request completes.
package jp.line.android.sdk.api;

public interface ApiRequestFutureListener<T> {

    void requestComplete(ApiRequestFuture<T> future);
}
