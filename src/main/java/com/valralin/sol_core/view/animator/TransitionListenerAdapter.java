package com.valralin.sol_core.view.animator;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

import com.valralin.sol_core.util.LogUtil;

/**
 * Transition listener whose start hook runs in a try/catch.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class TransitionListenerAdapter implements Transition.TransitionListener {
    private static final String TAG = LogUtil.makeLogTag(TransitionListenerAdapter.class);

    @Override
    public void onTransitionStart(Transition transition) {
        try {
            onIgnoreErrorAnimationStart();
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "Exception transition start : ", e);
        }
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }

    public void onIgnoreErrorAnimationStart() {
    }
}
