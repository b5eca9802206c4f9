package com.valralin.sol_core.view.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Shared animations; the app's animators extend it.
 */
public class BaseAnimatorUtil {

    /**
     * Fades the view to full alpha. With initVisible the view is made visible and starts from
     * alpha 0; otherwise it fades from its current alpha.
     */
    public static AnimatorSet getBaseFadeInAnim(View view, int duration, int delay, AnimatorListenerAdapter listener,
                                                TimeInterpolator interpolator, boolean initVisible) {
        if (initVisible) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1));
        set.setDuration(duration);
        set.setStartDelay(delay);
        if (interpolator != null) set.setInterpolator(interpolator);
        if (listener != null) set.addListener(listener);
        return set;
    }

    /**
     * Fades the view from its current alpha to 0.
     */
    public static ObjectAnimator getBaseFadeOutAnim(View view, int duration, int delay, AnimatorListenerAdapter listener,
                                                    TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (interpolator != null) animator.setInterpolator(interpolator);
        if (listener != null) animator.addListener(listener);
        return animator;
    }

    /**
     * Moves the view's translationY from one value to the other.
     */
    public static ValueAnimator getTranslationYValueAnimator(View view, int from, int to, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> view.setTranslationY((int) animation.getAnimatedValue()));
        return animator;
    }

    /**
     * Resets a view for a scale animation: scaled to 0 when hide is true, else to full size.
     */
    public static void initScaleAnimator(View view, boolean hide) {
        float scale = hide ? 0 : 1;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
