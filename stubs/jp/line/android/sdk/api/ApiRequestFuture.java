// Stand-in for the LINE SDK 3.x API request future: complete, SUCCESS with its answer or FAILED.
package jp.line.android.sdk.api;

public class ApiRequestFuture<T> {

    public enum FutureStatus {
        SUCCESS,
        FAILED
    }

    private final T responseObject;

    ApiRequestFuture(T responseObject) {
        this.responseObject = responseObject;
    }

    public FutureStatus getStatus() {
        return responseObject != null ? FutureStatus.SUCCESS : FutureStatus.FAILED;
    }

    public T getResponseObject() {
        return responseObject;
    }
}
