/*
 * Builds MigrationHelpPresenter instances with their inherited services filled in. getInstance_
 * creates a new presenter on each call, and init_ assigns the network service, both event buses
 * and the context from the given context. rebind switches to another context and repeats that
 * lookup.
 */
package com.valralin.sol.ui.migration.help;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class MigrationHelpPresenter_
    extends MigrationHelpPresenter
{

    private Context appContext;

    private MigrationHelpPresenter_(Context context) {
        appContext = context;
        init_();
    }

    public static MigrationHelpPresenter_ getInstance_(Context context) {
        return new MigrationHelpPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(appContext);
        applicationEvent = ApplicationEventBus_.getInstance_(appContext);
        activityEvent = ActivityEventBus_.getInstance_(appContext);
        context = appContext;
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
