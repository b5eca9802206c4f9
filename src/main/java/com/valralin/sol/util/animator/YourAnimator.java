/*
 * Fades a layout view in or out through the BaseAnimatorUtil helpers. Both animators use 500 and 0
 * with accelerate-decelerate easing, and only the disappear animator carries a listener.
 */
package com.valralin.sol.util.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

public class YourAnimator extends BaseAnimatorUtil {

    public static AnimatorSet getAppearLayoutAnim(View layout) {
        // No listener is passed, and true is passed as the final flag.
        return getBaseFadeInAnim(
                layout,
                500,
                0,
                null,
                new AccelerateDecelerateInterpolator(),
                true);
    }

    public static ObjectAnimator getDisappearLayoutAnim(View layout) {
        return getBaseFadeOutAnim(
                layout,
                500,
                0,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onIgnoreErrorAnimationStart() {
                        super.onIgnoreErrorAnimationStart();
                        // Sets the layout INVISIBLE from the listener's
                        // onIgnoreErrorAnimationStart hook; unlike GONE, INVISIBLE keeps the
                        // layout's space.
                        layout.setVisibility(View.INVISIBLE);
                    }
                },
                new AccelerateDecelerateInterpolator());
    }
}
