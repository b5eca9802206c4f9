package com.valralin.sol_core.view.animator;

import android.animation.Animator;

import com.valralin.sol_core.util.LogUtil;

/**
 * Animator listener whose start and end hooks run in a try/catch, so a failing hook (a view
 * already gone, say) does not break the animation.
 */
public class AnimatorListenerAdapter implements Animator.AnimatorListener {
    private static final String TAG = LogUtil.makeLogTag(AnimatorListenerAdapter.class);

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            onIgnoreErrorAnimationStart();
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "Exception animation start : ", e);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            onIgnoreErrorAnimationEnd();
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "Exception animation end : ", e);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public void onIgnoreErrorAnimationStart() {
    }

    public void onIgnoreErrorAnimationEnd() {
    }
}
