/*
 * Supplies one shared UserService, created on first request, kept in a static field and bound to
 * the application context so no activity is held. The view-change notifier is set to null during
 * construction and restored afterward.
 */
package com.valralin.sol.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserService_
    extends UserService
{

    private Context context_;
    private static UserService_ INSTANCE_;

    private UserService_(Context context) {
        context_ = context;
    }

    public static UserService_ getInstance_(Context context) {
        if (INSTANCE_ == null) {
            final OnViewChangedNotifier previousNotifer = OnViewChangedNotifier.replaceNotifier(null);
            INSTANCE_ = new UserService_(context.getApplicationContext());
            INSTANCE_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifer);
        }

        return INSTANCE_;
    }

    private void init_() {
        context = context_;
    }

}
