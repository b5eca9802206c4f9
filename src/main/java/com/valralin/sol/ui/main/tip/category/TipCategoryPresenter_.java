/*
 * Subclass that fills the inherited networkService, applicationEvent, activityEvent and context
 * fields from the given context. getInstance_ returns a new presenter on each call. rebind reruns
 * init_ with a new context and replaces all four fields.
 */
package com.valralin.sol.ui.main.tip.category;

import android.content.Context;

import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

public final class TipCategoryPresenter_
    extends TipCategoryPresenter
{

    private Context context_;

    private TipCategoryPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipCategoryPresenter_ getInstance_(Context context) {
        return new TipCategoryPresenter_(context);
    }

    private void init_() {
        networkService = ApiService_.getInstance_(context_);
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
        activityEvent = ActivityEventBus_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
