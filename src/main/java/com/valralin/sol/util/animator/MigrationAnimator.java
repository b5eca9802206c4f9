/*
 * Builds a pop-in animator for an icon: the view is centered on its pivot and flattened to zero
 * scale at call time, then both axes grow together to full size when the returned set runs.
 */
package com.valralin.sol.util.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

public class MigrationAnimator extends BaseAnimatorUtil {

    private static final String TAG = LogUtil.makeLogTag(MigrationAnimator.class);

    public static AnimatorSet getAppearIconAnim(View animView) {
        // Integer division for the center, e.g. a width of 101 gives 50; a view that is not laid
        // out yet gets 0.
        ViewCompat.setPivotX(animView, animView.getWidth() / 2);
        ViewCompat.setPivotY(animView, animView.getHeight() / 2);

        // Hides the icon immediately, so it stays invisible until the caller starts the set.
        ViewCompat.setScaleX(animView, 0);
        ViewCompat.setScaleY(animView, 0);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 0, 1);
        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleXAnimator.setDuration(250);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 0, 1);
        scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleYAnimator.setDuration(250);

        AnimatorSet set = new AnimatorSet();
        // Both 250ms scales run side by side, so the icon grows evenly from 0 to 1.
        set.playTogether(scaleXAnimator, scaleYAnimator);
        return set;
    }
}
