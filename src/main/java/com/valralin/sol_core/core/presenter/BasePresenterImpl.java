/*
 * Base presenter that holds one view reference and ties Rx subscriptions and named application
 * events to the presenter's lifetime, so onDestroy can release them together. A host binds the
 * view. The subclass then starts network work through networkEvent(...) and the returned builder's
 * build(), which hands everything to the activity event bus only while a view is bound. View-side
 * streams go through registerViewEventBus into a composite subscription. Application events are
 * subscribed by name, each name is remembered for teardown, and every delivery is routed to
 * onAppEventResult. The expected call order is onCreate, bindView, work, unbindView, onDestroy.
 */
package com.valralin.sol_core.core.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.model.AppEventResult;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.ApiService;
import com.valralin.sol_core.service.rx.ActivityEventBus;
import com.valralin.sol_core.service.rx.ApplicationEventBus;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import static com.valralin.sol_core.util.LogUtil.LOGE;

@EBean
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {
    private final static String TAG = LogUtil.makeLogTag(BasePresenterImpl.class);
    @Bean
    protected ApiService                networkService;
    @Bean
    protected ActivityEventBus<V>      activityEvent;
    @Bean
    protected ApplicationEventBus       applicationEvent;
    @RootContext
    protected Context                   context;

    /**
     * Holds every subscription made through registerViewEventBus; once onDestroy unsubscribes it,
     * RxJava unsubscribes any later addition at once, so the presenter cannot be reused after
     * destruction.
     */
    protected CompositeSubscription      compositeSubscription   = new CompositeSubscription();
    /**
     * Counter for generated builder keys, shared by all builders of this presenter; for a view
     * whose hashCode is 4242, the first two keyless build() calls get 4242_0 and 4242_1.
     */
    private int keyIndex = 0;
    /**
     * Application event names passed to registerAppEvents, handed back to the bus in onDestroy;
     * duplicates are kept as given.
     */
    private List<String> keys = new ArrayList<>();

    /**
     * Null until bindView and again after unbindView; build() uses null to drop requests for a
     * view that is going away.
     */
    private V view;

    ///////////////////////////////////////////////////////////////////////////
    // LifeCycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // Releases named application events first, then all activity-bus subscriptions, then the
        // view-side composite.
        applicationEvent.unsubscribe(keys);
        activityEvent.unsubscribeAll();
        compositeSubscription.unsubscribe();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Bind View
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void bindView(V view) {
        this.view = view;
    }

    @Override
    public void unbindView() {
        this.view = null;
    }

    @Override
    public V getView() {
        return view;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Bus Method, Network Call
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public <T> ActivityEventBuilder<T> networkEvent(Class<T> clazz) {
        // The builder is an inner class, so it reads this presenter's current view and keyIndex
        // when build() runs, not when the builder is created.
        return new ActivityEventBuilder<T>(context, activityEvent);
    }

    public <T> void registerViewEventBus(Observable<T> observable, Action1<? super T> onNext) {
        // Subscribes with only an onNext action, and the subscription joins the composite so
        // onDestroy cancels it.
        Subscription subscription = observable.subscribe(onNext);
        compositeSubscription.add(subscription);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Application Event Bus
    ///////////////////////////////////////////////////////////////////////////
    public void registerAppEvents(String... appEventNames) {
        // Names are recorded before subscribing so onDestroy can unsubscribe them; one bus
        // subscription covers all the names given.
        keys.addAll(Arrays.asList(appEventNames));
        applicationEvent.subscribe(res -> {
            // The handler assumes each delivered item is an AppEventResult and forwards its tag
            // and result to onAppEventResult, where subclasses tell events apart by tag.
            final AppEventResult appEventResult = (AppEventResult)res;
            onAppEventResult(appEventResult.getEventTag(), appEventResult.getResult());
        }, appEventNames);
    }

    public void unregisterAppEvent(String eventName) {
        // Only the bus subscription is dropped; keys still holds the name, so onDestroy passes it
        // to the bus again.
        applicationEvent.unsubscribe(eventName);
    }

    @Override
    public void sendAppEvent(String name, Object result) {
        // Any exception from the bus is logged and swallowed, so callers get no signal that
        // sending failed.
        try {
            applicationEvent.send(name, result);
        } catch (Exception e) {
            LOGE(TAG, "Exception send app Event : ", e);
        }
    }

    // result of event.
    public void onAppEventResult(String eventTag, Object result) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Bus Builder
    ///////////////////////////////////////////////////////////////////////////
    public final class ActivityEventBuilder<T> {
        private Context               context;
        private ActivityEventBus<V>  eventBus;
        private Observable<T>         observable;
        /**
         * Callbacks left unset stay null and are passed to the bus as null.
         */
        private Action1<AsyncTaskResult<T>>     onNext;
        private NetworkActionError<AsyncTaskResult<T>>  onError;
        private NetworkActionError<AsyncTaskResult<T>>  onErrorFinally;
        private Action1<String>             onComplete;
        private String                      key;
        /**
         * Finish type handed to the bus when defaultReturnType(...) is not called;
         * enableSmallLoading likewise defaults to false.
         */
        private NetworkActionError.FinishType defaultReturnType = NetworkActionError.FinishType.ACTIVITY_FINISH;
        private boolean enableSmallLoading;


        public ActivityEventBuilder(Context context, ActivityEventBus<V> eventBus) {
            this.context = context;
            this.eventBus = eventBus;
        }

        public ActivityEventBuilder<T> observable(Observable<T> observable) {
            this.observable = observable;
            return this;
        }

        public ActivityEventBuilder<T> next(Action1<AsyncTaskResult<T>> onNext) {
            this.onNext        = onNext;
            return this;
        }

        public ActivityEventBuilder<T> error(NetworkActionError<AsyncTaskResult<T>> onError) {
            this.onError = onError;
            return this;
        }

        public ActivityEventBuilder<T> errorFinally(NetworkActionError<AsyncTaskResult<T>> onError) {
            this.onErrorFinally = onError;
            return this;
        }

        public ActivityEventBuilder<T> complete(Action1<String> onComplete) {
            this.onComplete    = onComplete;
            return this;
        }

        /**
         * An explicit key replaces the key build() would otherwise generate from the view's hash.
         */
        public ActivityEventBuilder<T> uniqueKey(String key) {
            this.key            = key;
            return this;
        }

        public ActivityEventBuilder<T> defaultReturnType(NetworkActionError.FinishType defaultReturnType) {
            this.defaultReturnType = defaultReturnType;
            return this;
        }

        public ActivityEventBuilder<T> enableLoading(boolean enableSmallLoading) {
            this.enableSmallLoading = enableSmallLoading;
            return this;
        }

        public void build() {
            // Only the observable is mandatory; every other setting may stay at its default.
            if (observable == null) throw new IllegalStateException("must be set Observable !!");
            // With no bound view nothing is subscribed and no key index is consumed, so the
            // request is dropped silently.
            if (view == null) return; // view is dying.. ignore this event
            if (key == null) {
                // The generated key is stored in the field, so calling build() twice on one
                // builder reuses the same key.
                key = view.hashCode() + "_" + keyIndex++;
            }

            // All settings and the currently bound view go to the activity bus in one call; how
            // the key and callbacks are used is decided there.
            eventBus.subscribe(context, observable, onNext, onError, onErrorFinally, onComplete, key, view, defaultReturnType, enableSmallLoading);
        }
    }
}
