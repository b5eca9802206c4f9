/*
 * Builds the animators that step through tutorial views: opening a panel, shrinking it and sliding
 * a close button away, and sliding that button back. getScaleAnim is the shared scale step. Start
 * values are read when each method is called, so call these methods after the views are laid out
 * and after the previous step has finished. getFloatingAnim reuses ViewsAnimator's bob.
 */
package com.valralin.sol.util.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

public class TutorialAnimator extends BaseAnimatorUtil {

    public static AnimatorSet getStartTutorialAnim(View animView, float move) {
        // Hides the view and moves it move pixels up immediately; for example, a move of 40 gives
        // translationY -40. Nothing in this set moves it back.
        ViewCompat.setAlpha(animView, 0.f);
        animView.setTranslationY(move * -1);

        AnimatorSet set = new AnimatorSet();
        // Scales the view up to 1 first, then runs the fade-in helper with 250 and 100 and no
        // listener.
        set.playSequentially(
                getScaleAnim(animView, true),
                getBaseFadeInAnim(
                        animView,
                        250,
                        100,
                        null,
                        new AccelerateDecelerateInterpolator(),
                        false)
        );

        return set;
    }

    public static AnimatorSet getPrepareNextTutorialAnim(View animView, View closeBtnView) {
        // Slides the button from its current translationY to its height plus 50; a height of 120
        // gives 170, which pushes it below its laid-out position.
        ObjectAnimator btnFloatingSlide = ObjectAnimator.ofFloat(closeBtnView, "translationY",
                closeBtnView.getTranslationY(), (float) closeBtnView.getHeight() + 50).setDuration(700);
        btnFloatingSlide.setStartDelay(100);
        btnFloatingSlide.setInterpolator(new AnticipateOvershootInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The panel shrinks to 0 before the button slide, including its 100ms delay, begins.
        set.playSequentially(
                getScaleAnim(animView, false),
                btnFloatingSlide
        );

        return set;
    }

    public static ObjectAnimator getNextTutorialAnim(View closeBtnView, float move) {
        // Brings the button from wherever it is to -move; a move of 40 ends at -40, mirroring
        // getStartTutorialAnim's offset.
        ObjectAnimator btnFloatingSlide = ObjectAnimator.ofFloat(closeBtnView, "translationY",
                closeBtnView.getTranslationY(), move * -1);
        btnFloatingSlide.setDuration(700);
        btnFloatingSlide.setInterpolator(new OvershootInterpolator());
        return btnFloatingSlide;
    }

    public static ValueAnimator getScaleAnim(final View animView, final boolean isStart) {
        ViewCompat.setPivotX(animView, animView.getWidth() / 2);
        ViewCompat.setPivotY(animView, animView.getHeight() / 2);

        // isStart picks the target: 1 to open, 0 to close.
        float scaleEnd = isStart
                ? 1
                : 0;

        // The start value is the current scaleX, read at call time, and both axes follow it, so
        // any scaleY that differs jumps to match on the first frame.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(ViewCompat.getScaleX(animView), scaleEnd);
        scaleAnim.setDuration(250);
        if (isStart) {
            // The overshoot passes 1 briefly when opening; closing eases to 0 without overshoot,
            // so the scale never goes below zero.
            scaleAnim.setInterpolator(new OvershootInterpolator());
        } else {
            scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // Any exception thrown during an update is swallowed.
        scaleAnim.addUpdateListener(animation -> {
            try {
                float value = (Float) animation.getAnimatedValue();
                ViewCompat.setScaleX(animView, value);
                ViewCompat.setScaleY(animView, value);
            } catch (Exception e) {

            }
        });

        return scaleAnim;
    }

    public static ObjectAnimator getFloatingAnim(View animView) {
        // Same 25px, 1400ms bob as HomeAnimator.getFloatingAnim, but this one leaves alpha alone.
        return ViewsAnimator.getFloatingAnim(animView, 25, 1400);
    }
}
