/*
 * Application-wide publish/subscribe channel for tagged events. send pushes an AppEventResult into
 * a PublishSubject, and subscribe registers one filtering observer per tag, stored in EventBus
 * under that tag. An observer receives only events sent after it subscribed, delivered on the main
 * thread.
 */
package com.valralin.sol_core.service.rx;

import com.valralin.sol_core.model.AppEventResult;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

import rx.Observer;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

@EBean(scope = EBean.Scope.Singleton)
public class ApplicationEventBus extends EventBus {
    private static final String TAG = LogUtil.makeLogTag(ApplicationEventBus.class);

    public static final String CORE_EVENT_LOGOUT = "core_event_logout";
    public static final String CORE_EVENT_RESTART_APPLICATION = "core_event_restart_application";

    /**
     * The SerializedSubject wrapper lets send be called from several threads without overlapping
     * onNext calls.
     */
    private Subject<AppEventResult<Object>, AppEventResult<Object>> bus = new SerializedSubject<>(PublishSubject.create());

    public <T> void send(final String eventTag, T data) {
        send(new AppEventResult<Object>(eventTag, data));
    }

    public void send(AppEventResult<Object> event) {
        bus.onNext(event);
    }

    public void subscribe(final Action1<AppEventResult<Object>> onNext, final String... keys) {
        for (String key : keys) {
            final String finalKey = key;
            Observer<AppEventResult<Object>> o = new Observer<AppEventResult<Object>>() {
                @Override
                public void onNext(AppEventResult<Object> event) {
                    try {
                        // Each observer receives every event, so this tag comparison does the
                        // filtering. Exceptions thrown by the callback are swallowed here.
                        if (finalKey.equals(event.getEventTag())) {
                            onNext.call(event);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable t) {

                }
            };
            // The tag is also the subscription key, so unsubscribe with that tag removes this
            // listener.
            subscribe(bus, o, key);
        }
    }
}
