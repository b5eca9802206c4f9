/*
 * Lazily created single instance of ApplicationEventBus, holding the application context rather
 * than the context passed in.
 */
package com.valralin.sol_core.service.rx;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplicationEventBus_ extends ApplicationEventBus {
    private static ApplicationEventBus_ instance_;

    private Context context_;

    private ApplicationEventBus_(Context context) {
        context_ = context;
    }

    public static ApplicationEventBus_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and then restored to
            // the previous one.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApplicationEventBus_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
    }
}
