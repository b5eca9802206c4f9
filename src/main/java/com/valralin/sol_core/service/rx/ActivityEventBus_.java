/*
 * Concrete ActivityEventBus that getInstance_ builds fresh on each call. init_ injects the
 * application-wide bus; rebind replaces the stored context and runs that injection again.
 */
package com.valralin.sol_core.service.rx;

import android.content.Context;

import com.valralin.sol_core.core.BaseView;

public final class ActivityEventBus_<V extends BaseView> extends ActivityEventBus<V> {
    private Context context_;

    private ActivityEventBus_(Context context) {
        context_ = context;
        init_();
    }

    public static <V extends BaseView> ActivityEventBus_<V> getInstance_(Context context) {
        return new ActivityEventBus_<>(context);
    }

    private void init_() {
        applicationEvent = ApplicationEventBus_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
