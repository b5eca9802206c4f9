/*
 * A loading indicator that inflates the inc_loading_book layout and loops two animations over it.
 * One pulses the inc_loading_chat view by fading it in and out. The other reveals twelve bars one
 * after another and then hides them all together. Each set restarts itself from its end callback
 * only while its field is non-null, and onDetachedFromWindow cancels both sets and nulls their
 * fields.
 */
package com.valralin.sol.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.valralin.sol.R;
import com.valralin.sol.util.animator.LoadingAnimator;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

import java.util.ArrayList;
import java.util.List;

public class FullLoadingView extends LinearLayout {

    private static final String TAG = LogUtil.makeLogTag(FullLoadingView.class);

    private AnimatorSet circleAnimatorSet;
    private AnimatorSet barAnimatorSet;

    public FullLoadingView(Context context) {
        super(context);
        init();
    }

    public FullLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullLoadingView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // The layout is attached first so that the findViewById calls in the start methods can
        // find their views during construction.
        LayoutInflater.from(getContext()).inflate(R.layout.inc_loading_book, this, true);

        startBarAnimation();
        startCircleAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (circleAnimatorSet != null) {
            circleAnimatorSet.cancel();
            circleAnimatorSet = null;
        }

        if (barAnimatorSet != null) {
            barAnimatorSet.cancel();
            barAnimatorSet = null;
        }
    }

    public void startCircleAnimation() {
        circleAnimatorSet = new AnimatorSet();

        // The fade-in runs 1500 ms from the start and the fade-out runs 1500 ms after a 1500 ms
        // delay, so playing them together gives one 3000 ms in-then-out cycle.
        AnimatorSet fadeIn = BaseAnimatorUtil.getBaseFadeInAnim(findViewById(R.id.inc_loading_chat), 1500, 0, null, new AccelerateDecelerateInterpolator(), true);
        ObjectAnimator fadeOut = BaseAnimatorUtil.getBaseFadeOutAnim(findViewById(R.id.inc_loading_chat), 1500, 1500, null, new AccelerateDecelerateInterpolator());

        circleAnimatorSet.playTogether(fadeIn, fadeOut);
        circleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onIgnoreErrorAnimationEnd() {
                super.onIgnoreErrorAnimationEnd();

                if (circleAnimatorSet == null) { return; }
                circleAnimatorSet.start();
            }
        });
        circleAnimatorSet.start();
    }

    public void startBarAnimation() {

        barAnimatorSet = new AnimatorSet();

        AnimatorSet appearKnowledgeBar = new AnimatorSet();
        List<Animator> appearKnowledgeAnimatorList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Bars are looked up by resource name, so the layout needs the ids inc_loading_bar_0
            // through inc_loading_bar_11.
            View view = findViewById(getResources().getIdentifier("inc_loading_bar_" + i , "id", getContext().getPackageName()));
            // Start delays step by 250 ms, so bar 11 starts appearing at 2750 ms.
            appearKnowledgeAnimatorList.add(LoadingAnimator.getAppearIconAnim(view, 250 * i));
        }
        appearKnowledgeBar.playTogether(appearKnowledgeAnimatorList);

        AnimatorSet disappearKnowledgeBar = new AnimatorSet();
        List<Animator> disappearKnowledgeAnimatorList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            View view = findViewById(getResources().getIdentifier("inc_loading_bar_" + i , "id", getContext().getPackageName()));
            // All bars disappear together with no delay. Because the two groups play in sequence,
            // this begins only after every appear animation has ended.
            disappearKnowledgeAnimatorList.add(LoadingAnimator.getDisappearIconAnim(view, 0));
        }
        disappearKnowledgeBar.playTogether(disappearKnowledgeAnimatorList);

        barAnimatorSet.playSequentially(appearKnowledgeBar, disappearKnowledgeBar);
        // Loops the appear-then-disappear sequence; the null check ends the loop once the field
        // has been cleared.
        barAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onIgnoreErrorAnimationEnd() {
                super.onIgnoreErrorAnimationEnd();
                if (barAnimatorSet == null) { return; }
                barAnimatorSet.start();
            }
        });
        barAnimatorSet.start();
    }
}
