/*
 * Shows a dimmed full-screen overlay that highlights one icon near a given screen height and
 * slides a description card in beneath it. startTutorial places the icon and sets the text. It
 * then posts the entry animations so they run after layout: a fade, the icon scale and the card
 * slide, played one after another. When the slide ends, a floating loop starts and is stored in
 * tutorialFloatingAnimator. That field also acts as the dismiss gate: a card click or a back press
 * removes the view from its parent only once the field is non-null. Detaching from the window
 * cancels and clears the loop.
 */
package com.valralin.sol.ui.views.tutorial;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.animator.TutorialAnimator;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EView;

@EView
public class TutorialView extends RelativeLayout {
    private static final String TAG = LogUtil.makeLogTag(TutorialView.class);

    /**
     * Set only after the card slide ends; null means the overlay is still animating in or has been
     * stopped, and both dismiss paths check it.
     */
    private ObjectAnimator tutorialFloatingAnimator;

    public TutorialView(Context context) {
        super(context);
        initLayout();
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Shared by every constructor. The view starts fully transparent and the highlight icon starts
     * at scale zero, so the entry animations in startTutorial have a starting state to animate
     * from.
     */
    private void initLayout() {
        final float defElevation = getContext().getResources().getDimension(R.dimen.default_appbar_elevation);
        LayoutInflater.from(getContext()).inflate(R.layout.inc_tip_tutorial, this, true);

        setAlpha(0);
        // Clickable, so touches on the dimmed background are consumed by the overlay rather than
        // passed to views beneath it.
        setClickable(true);
        setFitsSystemWindows(true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0x77111111);
        // Raised to the app bar elevation so the overlay draws above elevated siblings in the same
        // parent.
        ViewCompat.setElevation(this, defElevation);

        ImageView iconView = findViewById(R.id.tutorial_highlight_icon);
        ViewCompat.setScaleX(iconView, 0.f);
        ViewCompat.setScaleY(iconView, 0.f);
    }

    /**
     * Only point.y is read; the icon's x position comes from the screen width alone. srcResId and
     * descResId must be valid resources, since both are loaded immediately.
     */
    public void startTutorial(Point point, int srcResId, final int descResId) {
        ImageView highlightIcon = findViewById(R.id.tutorial_highlight_icon);
        highlightIcon.setImageResource(srcResId);

        setHighlightIcon(highlightIcon, point);

        final CardView descWrapper = findViewById(R.id.tutorial_description_wrapper);
        final TextView descView = findViewById(R.id.tutorial_description);
        descView.setText(getContext().getString(descResId));

        // Posted so the card has been measured; translating it down by its own height moves it
        // below its resting place before it slides up.
        post(() -> {
            ViewCompat.setTranslationY(descWrapper, descWrapper.getHeight());

            AnimatorSet fadeAnim = TutorialAnimator.getBaseFadeInAnim(this, 500, 0, null,
                    new AccelerateDecelerateInterpolator(), false);
            fadeAnim.setStartDelay(150);

            ValueAnimator scaleAnim = TutorialAnimator.getScaleAnim(highlightIcon, true);
            scaleAnim.setStartDelay(250);

            ObjectAnimator nextTutorialAnim = TutorialAnimator.getNextTutorialAnim(descWrapper,
                    getContext().getResources().getDimension(R.dimen.mar_b_tutorial_description2));
            nextTutorialAnim.setStartDelay(250);
            nextTutorialAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onIgnoreErrorAnimationStart() {
                    super.onIgnoreErrorAnimationStart();
                    // Whatever alpha the card had before, it is fully opaque from the moment its
                    // slide begins.
                    ViewCompat.setAlpha(descWrapper, 1.f);
                }

                @Override
                public void onIgnoreErrorAnimationEnd() {
                    super.onIgnoreErrorAnimationEnd();
                    // Once detached, no floating loop is started that nothing would cancel.
                    if (!ViewCompat.isAttachedToWindow(TutorialView.this)) return;
                    // Assigning this field is what enables dismissal by card click or back key.
                    tutorialFloatingAnimator = TutorialAnimator.getFloatingAnim(descWrapper);
                    tutorialFloatingAnimator.start();
                }
            });

            // Played in order: fade, then scale, then slide. Each start delay (150, 250 and 250
            // ms) counts from the end of the animator before it.
            AnimatorSet animSet = new AnimatorSet();
            animSet.playSequentially(fadeAnim, scaleAnim, nextTutorialAnim);
            animSet.start();
        });
    }

    /**
     * Places the icon by translation. iconCreateCorrectionPx is added to 60 before dp conversion,
     * so X = screen width − 80 dp and Y = point.y − 40 dp. Example at density 2, width 1080,
     * point.y 1000: X = 1080 − 160 = 920, Y = 1000 − 80 = 920.
     */
    private void setHighlightIcon(ImageView highlightIcon, Point point) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int iconCreateCorrectionPx = 20;
        int positionCorrectionX = (int) (screenWidth
                - DimenUtil.convertDpToPx(getContext(), 60.f + iconCreateCorrectionPx));
        int positionCorrectionY = (int) (point.y
                - DimenUtil.convertDpToPx(getContext(), 60.f - iconCreateCorrectionPx));

        // If the icon would run past the screen bottom, Y becomes screen height − 80 dp. For
        // example, a 1920 px height at density 2 gives 1760. Before layout, getHeight() is 0, so
        // only point.y itself is compared.
        if (screenHeight < point.y + highlightIcon.getHeight()) {
            positionCorrectionY = (int) (screenHeight
                    - DimenUtil.convertDpToPx(getContext(), 60.f + iconCreateCorrectionPx));
        }

        highlightIcon.setTranslationX(positionCorrectionX);
        highlightIcon.setTranslationY(positionCorrectionY);
    }

    @Click(R.id.tutorial_description_wrapper)
    public void onClickDescription() {
        // Card clicks are ignored until the entry animations have finished.
        if (tutorialFloatingAnimator == null) return;
        ((ViewGroup) getParent()).removeView(this);
    }

    // Once the floating animation runs, a completed back press removes the tutorial.
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean result = false;
        // Before the floating loop starts, every key passes through unchanged.
        if (tutorialFloatingAnimator == null) {
            return super.dispatchKeyEventPreIme(event);
        }

        // A back press is claimed on its first ACTION_DOWN and tracked, and only the matching
        // uncanceled ACTION_UP removes the view. Repeated downs and all other keys fall through to
        // the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state == null)
                return super.dispatchKeyEventPreIme(event);

            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // Tracking ties the later ACTION_UP to this down, so a release whose press began
                // elsewhere is not acted on.
                state.startTracking(event, this);
                result = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP
                    && !event.isCanceled()
                    && state.isTracking(event)) {
                ((ViewGroup) getParent()).removeView(this);
                result = true;
            }
        }

        return result
                ? true
                : super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal by either dismiss path reaches this point, so the loop is cancelled whenever the
        // view leaves the window.
        super.onDetachedFromWindow();
        stopTutorial();
    }

    /**
     * Listeners are removed before cancel so no end callback fires during cancellation. The null
     * check makes repeated calls harmless. Any exception is swallowed, and in that case the field
     * may stay set.
     */
    private void stopTutorial() {
        try {
            if (tutorialFloatingAnimator == null) return;
            tutorialFloatingAnimator.removeAllListeners();
            tutorialFloatingAnimator.cancel();
            tutorialFloatingAnimator = null;
        } catch (Exception ignore) {
        }
    }
}
