/*
 * Supplies the single LockService, created on first request and kept in a static field. It stores
 * the application context instead of the caller's, so a passed-in activity is not retained. During
 * construction the view-change notifier is set to null and then restored, and init_ wires in the
 * event bus and the context.
 */
package com.valralin.sol.service;

import android.content.Context;

import com.valralin.sol_core.service.rx.ApplicationEventBus_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LockService_ extends LockService {
    private Context context_;
    private static LockService_ INSTANCE_;

    private LockService_(Context context) {
        context_ = context;
    }

    public static LockService_ getInstance_(Context context) {
        if (INSTANCE_ == null) {
            final OnViewChangedNotifier previousNotifer = OnViewChangedNotifier.replaceNotifier(null);
            INSTANCE_ = new LockService_(context.getApplicationContext());
            INSTANCE_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifer);
        }

        return INSTANCE_;
    }

    private void init_() {
        appEventBus = ApplicationEventBus_.getInstance_(context_);
        context = context_;
    }

}
