/*
 * Runs a float animation from 1 up to a scale factor with quart-out easing. It uses either fixed
 * defaults or a caller-given duration, scale and start delay. A canvas can be stored on it for
 * whatever draws with the animated value.
 */
package com.valralin.sol.ui.views.shinebutton;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;

public class ShineAnimator extends ValueAnimator {

    // animation values
    float MAX_VALUE = 1.5f;
    long ANIM_DURATION = 1500;

    Canvas canvas;

    ShineAnimator() {
        super();
        // Defaults: from 1 to 1.5 over 1500 ms, after a 200 ms delay.
        this.setFloatValues(1, MAX_VALUE);
        this.setDuration(ANIM_DURATION);
        this.setStartDelay(200);
        this.setInterpolator(new EasingInterpolator(Ease.QUART_OUT));
    }

    ShineAnimator(long duration, float scale, long startDelay) {
        super();

        // scale is the end value, so a scale of 2 animates from 1 to 2.
        this.setFloatValues(1, scale);
        this.setDuration(duration);
        this.setStartDelay(startDelay);
        this.setInterpolator(new EasingInterpolator(Ease.QUART_OUT));
    }

    public void startAnim(ShineView view, int centerX, int centerY) {
        start();
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
