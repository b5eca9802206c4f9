/*
 * Shared view animators: icon fades built on the BaseAnimatorUtil helpers, a slide-up combined
 * with a fade-in, an endless vertical bob, and a swap that fades one view in before fading another
 * out. Each method returns its animator unstarted. TutorialAnimator.getFloatingAnim delegates to
 * this class.
 */
package com.valralin.sol.util.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

public class ViewsAnimator extends BaseAnimatorUtil {

    public static AnimatorSet getAppearIconAnim(View animView, int start) {
        // Passes 250, the caller's start value, no listener, an accelerate-decelerate interpolator
        // and true to the fade-in helper.
        return getBaseFadeInAnim(
                animView,
                250,
                start,
                null,
                new AccelerateDecelerateInterpolator(),
                true);
    }

    public static AnimatorSet getAppearIconAnim(View animView, int start, AnimatorListenerAdapter listener) {
        return getBaseFadeInAnim(
                animView,
                250,
                start,
                listener,
                new AccelerateDecelerateInterpolator(),
                true);
    }

    public static ObjectAnimator getDisappearIconAnim(View animView, int start, AnimatorListenerAdapter listener) {
        return getBaseFadeOutAnim(
                animView,
                250,
                start,
                listener,
                new AccelerateDecelerateInterpolator());
    }

    public static AnimatorSet getTranslateAnim(View animView, float start, int duration) {
        // The slide ends at translationY 0 and starts from the caller's value, e.g. 100 to 0.
        ObjectAnimator floatingSlide = ObjectAnimator.ofFloat(animView, "translationY",
                start, 0).setDuration(duration);

        // Receives the same duration as the slide and 0 in the next position, so both pieces are
        // built with matching lengths.
        AnimatorSet animatorSetFadeIn = getBaseFadeInAnim(
                animView,
                duration,
                0,
                null,
                new AccelerateDecelerateInterpolator(),
                true);

        AnimatorSet setComplete = new AnimatorSet();
        setComplete.playTogether(floatingSlide, animatorSetFadeIn);
        // Interpolator set on the whole set, so the slide eases the same way as the fade.
        setComplete.setInterpolator(new AccelerateDecelerateInterpolator());

        return setComplete;
    }

    /**
     * Bobs endlessly from the current translationY to move pixels further and back, then reverses.
     * For example, base 10, move 25 and duration 1400 give 10→35→10 per 1400ms cycle. The base is
     * read at call time.
     */
    public static ObjectAnimator getFloatingAnim(View animView, float move, int duration) {
        ObjectAnimator floatingAnim = ObjectAnimator.ofFloat(animView, "translationY",
                animView.getTranslationY(),
                animView.getTranslationY() + move,
                animView.getTranslationY()).setDuration(duration);
        floatingAnim.setRepeatCount(ValueAnimator.INFINITE);
        floatingAnim.setRepeatMode(ValueAnimator.REVERSE);
        floatingAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        return floatingAnim;
    }

    public static AnimatorSet getPlaceholderAnim(View appearView, View disappearView) {
        AnimatorSet set = new AnimatorSet();
        // A null view gets an empty set, which finishes at once when started.
        if (appearView == null || disappearView == null) {
            return set;
        }

        try {
            // Fades appearView in over 150ms first; disappearView's helper gets 0 in both numeric
            // positions and runs only afterwards.
            set.playSequentially(
                    getBaseFadeInAnim(appearView, 150, 0, null, null, false),
                    getBaseFadeOutAnim(disappearView, 0, 0, null, null)
            );
        } catch (Exception e) {

        }

        return set;
    }
}
