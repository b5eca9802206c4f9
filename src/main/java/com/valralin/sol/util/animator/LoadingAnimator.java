/*
 * Builds appear, disappear and pulse animators for an icon view. The fade animators come from the
 * BaseAnimatorUtil helpers with fixed arguments, while the pulse is built here from
 * ObjectAnimators. Every method returns its animator unstarted and takes an offset from the
 * caller.
 */
package com.valralin.sol.util.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

public class LoadingAnimator extends BaseAnimatorUtil {

    public static AnimatorSet getAppearIconAnim(View view, int offset) {
        // Passes 500, the caller's offset, no listener, an accelerate-decelerate interpolator and
        // true to the shared fade-in helper.
        return getBaseFadeInAnim(
                view,
                500,
                offset,
                null,
                new AccelerateDecelerateInterpolator(),
                true);
    }

    public static ObjectAnimator getDisappearIconAnim(View view, int offset) {
        // Same fixed arguments as the appear animation, minus the boolean, passed to the fade-out
        // helper.
        return getBaseFadeOutAnim(
                view,
                500,
                offset,
                null,
                new AccelerateDecelerateInterpolator());
    }

    public static AnimatorSet getScaleInIconAnim(final View view, int offset) {
        // With a single value, ObjectAnimator reads the start from the view's current scale when
        // it runs, so a view at 0.5 grows 0.5→1.
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1);
        scaleXAnimator1.setDuration(500);
        scaleXAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(view, "scaleY", 1);
        scaleYAnimator1.setDuration(500);
        scaleYAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet scaleInSet = new AnimatorSet();
        scaleInSet.playTogether(scaleXAnimator1, scaleYAnimator1);

        // Starts only after the grow half ends, so it reads 1 and shrinks to 0. The pivot is not
        // touched here, so the view shrinks toward its existing pivot.
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(view, "scaleX", 0);
        scaleXAnimator2.setDuration(500);
        scaleXAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 0);
        scaleYAnimator2.setDuration(500);
        scaleYAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet scaleOutSet = new AnimatorSet();
        scaleOutSet.playTogether(scaleXAnimator2, scaleYAnimator2);

        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.playSequentially(scaleInSet, scaleOutSet);
        // The offset delays the whole 1000ms grow-then-shrink, not each half.
        scaleAnimator.setStartDelay(offset);

        return scaleAnimator;
    }
}
