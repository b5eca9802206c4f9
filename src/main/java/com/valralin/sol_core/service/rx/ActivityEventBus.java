/*
 * Runs one network Observable per key for an activity and routes its outcome to the caller's
 * callbacks and the view's loading indicator. EventBus does the subscribing: work starts on a new
 * thread and results arrive on the main thread. Each item reaches onNext wrapped in
 * AsyncTaskResult. An error first goes through convertHttpError. A 401 or the interceptor's
 * invalid-user message sends a restart event on the application bus; other errors go to
 * defaultErrorHandler, then errorHandler. The completion path and the error path both remove the
 * key so it can be subscribed again.
 */
package com.valralin.sol_core.service.rx;

import android.content.Context;

import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;

import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;

@EBean
public class ActivityEventBus<V extends BaseView> extends EventBus {
    private static final String TAG = LogUtil.makeLogTag(ActivityEventBus.class);

    @Bean
    protected ApplicationEventBus applicationEvent;

    public <T> void subscribe(Context context, Observable<T> observable,
                              Action1<AsyncTaskResult<T>> onNext, NetworkActionError<AsyncTaskResult<T>> onError,
                              NetworkActionError<AsyncTaskResult<T>> onErrorFinally, Action1<String> onComplete,
                              String key, V view, NetworkActionError.FinishType defaultReturnType, boolean enableSmallLoading) {
        // While the key is still in the subscription map this call does nothing, so repeated
        // triggers with one key start only one request.
        if (isSubscribing(key)) return;

        if (enableSmallLoading)
            view.showLoadingIndicator();

        //network event subscribe
        subscribe(observable, new Observer<T>() {

            @Override
            public void onNext(T t) {
                try {
                    if (onNext == null) return;
                    onNext.call(new AsyncTaskResult<>(t));
                } catch (Exception e) {
                    LogUtil.LOGE(TAG, "Exception subscribe onNext : ", e);
                }
            }

            @Override
            public void onError(Throwable t) {
                Exception e = convertHttpError(t);
                try {
                    // && binds tighter than ||, so the message test applies to any exception type,
                    // including the IOException that UnauthorizedInterceptor throws for /api/null
                    // paths.
                    if (e instanceof CoreException && ((CoreException) e).getCode() == 401 ||
                            "invalid user information desc".equals(e.getMessage())) {
                        applicationEvent.send(ApplicationEventBus.CORE_EVENT_RESTART_APPLICATION, true);
                    } else if (onError != null) {
                        // When the common handler reports the error as handled, the caller's
                        // onError is skipped, though the finally block still runs.
                        if (defaultErrorHandler(context, e, defaultReturnType)) return;
                        errorHandler(context, onError, e, defaultReturnType);
                    }
                } catch (Exception exp) {
                    LogUtil.LOGE(TAG, "Exception subscribe onError : ", exp);
                } finally {
                    // With no view the block returns here, so onErrorFinally is not called and the
                    // key stays registered, which makes isSubscribing true for it.
                    if (view == null) return;
                    if (onErrorFinally != null) {
                        try {
                            onErrorFinally.call(new AsyncTaskResult<>(e));
                        } catch (Exception exp) {
                        }
                    }
                    view.hideLoadingIndicator();
                    unsubscribe(key);
                }
            }

            @Override
            public void onCompleted() {
                try {
                    if (onComplete != null)
                        onComplete.call("");
                } catch (Exception e) {
                    LogUtil.LOGE(TAG, "Exception subscribe onCompleted : ", e);
                } finally {
                    if (view == null) return;
                    if (enableSmallLoading)
                        view.hideLoadingIndicator();
                    // Removing the key here is what lets a later subscribe with the same key run.
                    unsubscribe(key);
                }
            }
        }, key);
    }

    /**
     * 공통 에러 처리. 처리되었다면 true 반환.
     */
    public static boolean defaultErrorHandler(Context context, Exception e,
                                              NetworkActionError.FinishType defaultReturnType) {
        if (AlertUtil.defaultExceptionHandler(context, e, NetworkActionError.FinishType.ACTIVITY_FINISH.equals(defaultReturnType)))
            return true;

        return false;
    }

    /**
     * 서버에서 응답된 에러에 대한 처리
     */
    public static <T> void errorHandler(Context context, NetworkActionError<AsyncTaskResult<T>> onError, Exception e,
                                        NetworkActionError.FinishType defaultReturnType) {
        // Only CoreException errors reach the caller's onError. The FinishType it returns replaces
        // the default, and DISPOSED means no alert is shown.
        NetworkActionError.FinishType returnType = defaultReturnType;
        if (e instanceof CoreException) {
            returnType = onError.call(new AsyncTaskResult<>(e));
            if (NetworkActionError.FinishType.DISPOSED.equals(returnType)) return;
        }
        AlertUtil.exceptionHandler(context, e, NetworkActionError.FinishType.ACTIVITY_FINISH.equals(returnType));
    }

    public static Exception convertHttpError(Throwable t) {
        try {
            if (t instanceof CoreException) {
                return (CoreException) t;
            } else if (t instanceof HttpException) {
                // An HTTP error becomes a CoreException holding the status code and the error
                // body's result field. For example, a 401 with body {"result":"expired"} gives
                // code 401 and text "expired".
                return new CoreException(((HttpException) t).response().code(), new JSONObject(((HttpException) t).response().errorBody().string()).getString("result"));
            } else if (t instanceof IOException && !"invalid user information desc".equals(t.getMessage())) {
                // Other IOExceptions become code 597 with empty text. The invalid-user IOException
                // is left out so its message survives for the restart check.
                return new CoreException(597, "");
            }
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "Exception convert http error : ", e);
        }

        // If conversion throws or no branch matched, the original exception is returned. A
        // Throwable that is not an Exception becomes a generic Exception.
        if (t instanceof Exception)
            return (Exception) t;

        return new Exception("default_exception");
    }
}
