/*
 * A floating notification bubble placed over a chosen tab of a bottom navigation bar, with an
 * arrow pointing at the tab's centre. show waits until both the bar's inner row of items and this
 * bubble have been laid out, then calls attached. attached positions the bubble through setLayout
 * and starts a floating animation. currentPosition records which tab the bubble is shown for:
 * isShow reads it, and onDetachedFromWindow resets it along with the animation and the
 * subscriptions.
 */
package com.valralin.sol.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.jakewharton.rxbinding.view.RxView;
import com.valralin.sol.R;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.animator.HomeAnimator;
import com.valralin.sol_core.util.LogUtil;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NotificationBubbleView extends RelativeLayout {

    private static final String TAG = LogUtil.makeLogTag(NotificationBubbleView.class);

    protected CompositeSubscription compositeSubscription = new CompositeSubscription();
    private ObjectAnimator floatingAnimation;
    /**
     * Null until the bubble has been placed, then compared by value with the requested tab index.
     */
    private Integer currentPosition;

    public NotificationBubbleView(Context context) {
        super(context);
        initLayout();
    }

    public NotificationBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public NotificationBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.inc_main_notification_bubble, this, true);
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Expects a CoordinatorLayout parent: the bubble is anchored bottom-start with a bottom
        // margin of 48.67 dp.
        layoutParams.gravity |= Gravity.BOTTOM;
        layoutParams.gravity |= Gravity.START;
        layoutParams.bottomMargin = (int)DimenUtil.convertDpToPx(getContext(), 48.67f);
        setLayoutParams(layoutParams);
        // Starts at alpha 0; the elevation is 15 dp converted to pixels.
        ViewCompat.setAlpha(NotificationBubbleView.this, 0);
        ViewCompat.setElevation(NotificationBubbleView.this, DimenUtil.convertDpToPx(getContext(), 15));
    }

    public void setDescription(String description) {
        TextView view = (TextView)findViewById(R.id.inc_main_notification_bubble_text);
        view.setText(description);
    }

    public void show(AHBottomNavigation bottomNavigation, int position) {
        // combineLatest emits only after both streams have emitted. The bar stream maps each
        // layout pass to the item row or null, and the bubble stream passes only once the bubble
        // has a width, because setLayout needs both sizes.
        Subscription bottomNavigationSubscription = Observable.combineLatest(
                RxView.globalLayouts(bottomNavigation).map(globalLayout -> getBottomNavigationInnerWrapper(bottomNavigation)),
                RxView.globalLayouts(NotificationBubbleView.this).filter(globalLayout -> getWidth() != 0),
                (bottomNavigationInnerWrapper, notificationBubbleView) -> bottomNavigationInnerWrapper)
                .filter(bottomNavigationInnerWrapper -> bottomNavigationInnerWrapper != null)
                .subscribe(bottomNavigationInnerWrapper -> {
                    // Clearing after the first result places the bubble only once; the
                    // CompositeSubscription stays usable for a later show.
                    compositeSubscription.clear();
                    attached(bottomNavigationInnerWrapper, position);
                });

        compositeSubscription.add(bottomNavigationSubscription);
    }

    private LinearLayout getBottomNavigationInnerWrapper(AHBottomNavigation bottomNavigation) {
        // The item row is child 1 on Lollipop and later and child 0 on earlier versions.
        LinearLayout wrapper = (LinearLayout) bottomNavigation.getChildAt(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 0);
        // The row counts as ready only when it has one child per navigation item and its first
        // child has a width; otherwise null is returned, and show filters it out.
        if (wrapper != null
                && wrapper.getChildCount() == bottomNavigation.getItemsCount()
                && wrapper.getChildAt(0).getWidth() != 0) {
            return wrapper;
        } else {
            return null;
        }
    }

    private void attached(ViewGroup parentView, int position) {
        try {

            // Showing again for the current tab does nothing; a different position re-places the
            // bubble and starts another floating animation.
            if (currentPosition != null && currentPosition == position) { return; }

            currentPosition = position;

            View view = parentView.getChildAt(position);
            setLayout(view);
            floatingAnimation = HomeAnimator.getFloatingAnim(NotificationBubbleView.this, 15);
            floatingAnimation.start();
        } catch (Exception ignored) {

        }
    }

    private void setLayout(View view) {
        View arrow = findViewById(R.id.inc_main_notification_bubble_arrow);

        int parentWidth = ((View)getParent()).getWidth();

        // Centres the bubble over the tab using integer division. Example: a tab at x 200 with
        // width 100 and a bubble 160 wide gives 200 - 30 = 170.
        float xPos = (view.getX() - ((getWidth() - view.getWidth())/2));
        // Keeps the bubble at least 15 px from the left edge and inside the parent's right edge;
        // when both limits apply, the right one wins.
        if (xPos < 15) { xPos = 15; }
        if (getWidth() + xPos > parentWidth) {
            xPos = parentWidth - getWidth();
        }
        ViewCompat.setTranslationX(this, xPos);

        // Points the arrow at the tab centre after any clamping. Continuing the example with an
        // arrow 20 wide: (200 - 170) + 50 - 10 = 70, so the arrow's centre sits at bubble x 80,
        // which is x 250, the tab's centre.
        ViewCompat.setTranslationX(arrow, (view.getX() - xPos) + (view.getWidth() / 2) - (arrow.getWidth() / 2));
    }

    public boolean isShow(int position) {
        if (currentPosition != null && currentPosition == position) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            if (floatingAnimation != null) {
                floatingAnimation.removeAllListeners();
                floatingAnimation.cancel();
                floatingAnimation = null;
            }

            // Unsubscribes any show that is still waiting for layout; resetting currentPosition
            // lets the next show place the bubble again, even on the same tab.
            compositeSubscription.clear();
            currentPosition = null;
        } catch (Exception ignored) {

        }
    }
}
