/*
 * Supplies the single NetworkService instance. init_ sets the context before calling
 * initNetworkService, which reads the cache directory from it, so both clients exist by the time
 * getInstance_ returns.
 */
package com.valralin.sol_core.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkService_ extends NetworkService
{
    
    private Context context_;
    private static NetworkService_ instance_;

    private NetworkService_(Context context) {
        context_ = context;
    }

    public static NetworkService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The singleton keeps the application context, so it does not hold on to any Activity.
            instance_ = new NetworkService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        initNetworkService();
    }

}
