/*
 * A TextSwitcher with helpers for fading between texts and for building its text views from a
 * style resource, a fixed font file and a chosen gravity. initAnimation sets the fade pair and
 * clearAnimation drops it. Each setFactory overload supplies the factory the switcher uses to
 * create its child text views.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.valralin.sol_core.view.BaseTextView;

public class BaseTextSwitcher extends TextSwitcher {

    public BaseTextSwitcher(Context context) {
        super(context);
    }

    public BaseTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set animation of text switching
     *
     * @param offset
     */
    public void initAnimation(int offset) {
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        // The offset delays the incoming fade in milliseconds, so the old text can fade out first.
        fadeInAnimation.setStartOffset(offset);

        setInAnimation(fadeInAnimation);
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
    }

    /**
     * Only nulls the in and out animations. It does not call super, so an animation running on the
     * view itself is left as is.
     */
    @Override
    public void clearAnimation() {
        setInAnimation(null);
        setOutAnimation(null);
    }

    /**
     * set view factory
     *
     * @param styleRes
     */
    public void setFactory(int styleRes) {
        ViewFactory viewFactory = () -> {
            BaseTextView textView = new BaseTextView(getContext(), null, styleRes, "NanumBarunGothic.otf");
            // Text is left-aligned by default; the two-argument overload lets the caller choose.
            textView.setGravity(Gravity.LEFT);
            return textView;
        };

        this.setFactory(viewFactory);
    }

    /**
     * set view factory
     *
     * @param styleRes
     * @param gravity
     */
    public void setFactory(int styleRes, int gravity) {
        ViewFactory viewFactory = () -> {
            BaseTextView textView = new BaseTextView(getContext(), null, styleRes, "NanumBarunGothic.otf");
            textView.setGravity(gravity);
            return textView;
        };

        this.setFactory(viewFactory);
    }

    /**
     * set view factory
     *
     * @param styleRes
     * @param textGravity
     * @param frameLayoutGravity
     */
    public void setFactory(int styleRes, int textGravity, int frameLayoutGravity) {
        ViewFactory viewFactory = () -> {
            BaseTextView textView = new BaseTextView(getContext(), null, styleRes, "NanumBarunGothic.otf");
            textView.setGravity(textGravity);

            // Wrap-content params with a layout gravity place the text view inside the switcher's
            // frame. This is separate from how text is aligned within the view.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = frameLayoutGravity;
            textView.setLayoutParams(layoutParams);

            return textView;
        };

        this.setFactory(viewFactory);
    }
}
