/*
 * Builds the animators that bring a daily-coin view and a notification view into sight. Each
 * method only configures and returns an animator, and the caller starts it. getAppearDailyCoinAnim
 * runs a one-off slide-up and then hands over to the endless bob from getFloatingAnim.
 * getAppearNotificationAnim grows a view from its center. Some view properties change as soon as a
 * method is called, not when its animator starts, so the order of calls matters.
 */
package com.valralin.sol.util.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;

public class HomeAnimator {

    private static final String TAG = LogUtil.makeLogTag(HomeAnimator.class);

    public static AnimatorSet getAppearDailyCoinAnim(final Context context, final View dailyCoinView) {
        // Built before the offset below is set, so the bob keeps the view's current translationY
        // as its base and bobs there once the slide ends; getFloatingAnim also sets alpha to 1
        // right away.
        ObjectAnimator btnFloatingAnim = getFloatingAnim(dailyCoinView, 25);
        // Pushes the view 151.66dp down at once, converted to pixels; the slide reads this value
        // back as its start point.
        ViewCompat.setTranslationY(dailyCoinView, DimenUtil.convertDpToPx(context, 151.66f));
        ObjectAnimator btnFloatingSlide = ObjectAnimator.ofFloat(dailyCoinView, "translationY",
                dailyCoinView.getTranslationY(), 0).setDuration(700);
        btnFloatingSlide.setStartDelay(100);
        // AnticipateOvershoot first dips further down, then passes 0 slightly before settling on
        // it.
        btnFloatingSlide.setInterpolator(new AnticipateOvershootInterpolator());
        btnFloatingSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onIgnoreErrorAnimationStart() {
                super.onIgnoreErrorAnimationStart();
                ViewCompat.setAlpha(dailyCoinView, 1.f);
            }
        });

        AnimatorSet setDailyCoinSlide = new AnimatorSet();
        // Plays a 100ms delay and the 700ms slide, then the bob; the bob repeats forever, so this
        // set never ends by itself.
        setDailyCoinSlide.playSequentially(btnFloatingSlide, btnFloatingAnim);

        return setDailyCoinSlide;
    }

    /**
     * Returns an endless bob from the current translationY to move pixels lower and back. For
     * example, base 0 and move 25 give 0→25→0 over 1400ms, then reversed. The base is read now,
     * not when the animator starts.
     */
    public static ObjectAnimator getFloatingAnim(View animView, int move) {
        ViewCompat.setAlpha(animView, 1.f);

        ObjectAnimator floatingAnim = ObjectAnimator.ofFloat(animView, "translationY",
                animView.getTranslationY(),
                animView.getTranslationY() + move,
                animView.getTranslationY()).setDuration(1400);
        floatingAnim.setRepeatCount(ValueAnimator.INFINITE);
        floatingAnim.setRepeatMode(ValueAnimator.REVERSE);
        floatingAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        return floatingAnim;
    }

    public static ValueAnimator getAppearNotificationAnim(final View notificationView) {

        ViewCompat.setAlpha(notificationView, 1.f);

        // Centers the pivot so the view grows outward; integer division turns a width of 101 into
        // 50, and a view that has not been laid out yet gets 0.
        ViewCompat.setPivotX(notificationView, notificationView.getWidth() / 2);
        ViewCompat.setPivotY(notificationView, notificationView.getHeight() / 2);

        ValueAnimator animScale = ValueAnimator.ofFloat(0, 1);
        animScale.setDuration(150);
        // One value drives both axes, so the view scales evenly; any exception thrown during an
        // update is swallowed.
        animScale.addUpdateListener(animation -> {
            try {
                float value = (Float) animation.getAnimatedValue();
                ViewCompat.setScaleX(notificationView, value);
                ViewCompat.setScaleY(notificationView, value);
            } catch (Exception e) {

            }
        });
        // The overshoot carries the scale slightly past 1 before it settles, giving a short 150ms
        // pop.
        animScale.setInterpolator(new OvershootInterpolator());
        return animScale;
    }
}
