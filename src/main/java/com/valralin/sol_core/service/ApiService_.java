/*
 * Supplies the single ApiService instance for the process, creating it on first request with the
 * application context and wiring in the NetworkService_ singleton.
 */
package com.valralin.sol_core.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiService_ extends ApiService
{
    
    private Context context_;
    private static ApiService_ instance_;

    private ApiService_(Context context) {
        context_ = context;
    }

    public static ApiService_ getInstance_(Context context) {
        if (instance_ == null) {
            // Any active view-change notifier is detached while the bean is built and restored
            // right after, so construction does not register with it.
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApiService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        networkService = NetworkService_.getInstance_(context_);
        context = context_;
    }

}
