package com.valralin.sol.ui.views.shinebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;

/**
 * Dots that spread out from the centre of a ShineButton and fade, driven by a ShineAnimator; the
 * view removes itself when the animation ends. It takes no touches.
 */
public class ShineView extends View {
    private static final String TAG = LogUtil.makeLogTag(ShineView.class);

    /**
     * Seven dots, 2π/7 apart.
     */
    private static final int SHINE_COUNT = 7;

    private final ShineButton shineButton;
    private final ShineAnimator shineAnimator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;

    private int centerX;
    private int centerY;
    /**
     * Starts at 1, so progress is 0 until the first update.
     */
    private float value = 1;

    public ShineView(Context context, ShineButton shineButton) {
        super(context);
        this.shineButton = shineButton;
        dotRadius = 2.5f * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFFF6D5A"));

        // Runs from 1 to MAX_VALUE after a short delay, easing out.
        shineAnimator = new ShineAnimator();
        shineAnimator.addUpdateListener(animation -> {
            value = (float) animation.getAnimatedValue();
            invalidate();
        });
        shineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onIgnoreErrorAnimationEnd() {
                // Removal goes through the parent, which is taken as a ViewGroup, so the view must
                // still be attached when the animation ends.
                super.onIgnoreErrorAnimationEnd();
                ((ViewGroup) getParent()).removeView(ShineView.this);
            }
        });
    }

    /**
     * Call once this view is added to the window: the button's centre is taken relative to it.
     */
    public void startShine() {
        int[] buttonLocation = new int[2];
        int[] location = new int[2];
        shineButton.getLocationInWindow(buttonLocation);
        getLocationInWindow(location);
        // Example: button at (100, 400) in the window, this view at (0, 50), button 48 by 48:
        // centre (124, 374).
        centerX = buttonLocation[0] - location[0] + shineButton.getWidth() / 2;
        centerY = buttonLocation[1] - location[1] + shineButton.getHeight() / 2;

        shineAnimator.startAnim(this, centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn during the start delay.
        if (!shineAnimator.isRunning()) {
            return;
        }

        // 0 at the start, 1 at the end of the animation.
        float progress = (value - 1) / (shineAnimator.MAX_VALUE - 1);
        // The dots start at the edge of the button and travel out to twice that distance.
        float buttonRadius = Math.min(shineButton.getWidth(), shineButton.getHeight()) / 2f;
        // A 48px button puts the dots 24px out at the start and 48px out at the end.
        float distance = buttonRadius * (1 + progress);

        // Alpha falls from 255 to 0; halfway it is 127.
        paint.setAlpha((int) (255 * (1 - progress)));
        for (int i = 0; i < SHINE_COUNT; i++) {
            // Minus π/2 puts the first dot straight above the centre, since y grows downwards; the
            // others follow clockwise.
            double angle = 2 * Math.PI * i / SHINE_COUNT - Math.PI / 2;
            // Each dot shrinks to half its radius by the end.
            canvas.drawCircle(centerX + (float) (distance * Math.cos(angle)),
                    centerY + (float) (distance * Math.sin(angle)),
                    dotRadius * (1 - progress / 2), paint);
        }
    }
}
