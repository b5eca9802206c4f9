/*
 * Supplies the single NetworkFileService instance, creating it lazily with the application context
 * and giving it the NetworkService_ singleton before it is returned.
 */
package com.valralin.sol_core.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkFileService_ extends NetworkFileService
{
    
    private Context context_;
    private static NetworkFileService_ instance_;

    private NetworkFileService_(Context context) {
        context_ = context;
    }

    public static NetworkFileService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the long-lived singleton does not hold on to an
            // Activity.
            instance_ = new NetworkFileService_(context.getApplicationContext());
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
