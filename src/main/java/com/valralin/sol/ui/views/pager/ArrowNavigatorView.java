/*
 * Wraps a ViewPager with previous and next arrow buttons. init inflates the two arrow images;
 * setPager must be called afterwards to store the pager, attach the arrows' click handlers and
 * listen for page selections. On each selection the arrows are faded in or out, so the first page
 * hides "previous", the last page hides "next", and any page between shows both.
 */
package com.valralin.sol.ui.views.pager;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valralin.sol.R;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;
import com.valralin.sol_core.view.pager.BasePagerAdapter;

public class ArrowNavigatorView extends RelativeLayout {
    private static final String TAG = LogUtil.makeLogTag(ArrowNavigatorView.class);
    private ImageView prevArrow, nextArrow;
    private ViewPager pager;

    public ArrowNavigatorView(Context context) {
        super(context);
        init();
    }

    public ArrowNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // inflate layout
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.inc_arrow_nav_pagerview, this, true);
        prevArrow = (ImageView)container.findViewById(R.id.inc_arrow_pager_navigation_prev);
        nextArrow = (ImageView)container.findViewById(R.id.inc_arrow_pager_navigation_next);
    }

    public void setPager(final ViewPager pager) {
        // Stored for startPageSelectedAnimation, which needs the adapter's page count.
        this.pager = pager;
        // add viewpager listener
        pager.addOnPageChangeListener(new BasePagerAdapter() {
            @Override
            public void onIdlePageSelected(int pos) {
                super.onIdlePageSelected(pos);
                startPageSelectedAnimation(pos);
            }
        });


        // navigation views
        prevArrow.setOnClickListener(v -> {
            int prev = pager.getCurrentItem() - 1;
            // The click is ignored on the first page; otherwise the pager smooth-scrolls back one
            // page.
            if (prev < 0) return;
            pager.setCurrentItem(prev, true);
        });

        nextArrow.setOnClickListener(v -> {
            int next = pager.getCurrentItem() + 1;
            if (next > pager.getAdapter().getCount()) return;
            pager.setCurrentItem(next, true);
        });
    }

    private void startPageSelectedAnimation(int position) {
        // With a single page, position 0 takes this first branch, so the next arrow is still
        // shown.
        if(position == 0) {
            hideArrowIcon(prevArrow);
            showArrowIcon(nextArrow);
        } else if(position == pager.getAdapter().getCount() - 1) {
            showArrowIcon(prevArrow);
            hideArrowIcon(nextArrow);
        } else {
            showArrowIcon(prevArrow);
            showArrowIcon(nextArrow);
        }
    }

    private void showArrowIcon(View view) {
        // An arrow that is already fully opaque is left alone, so repeated selections do not
        // restart the animation.
        if (ViewCompat.getAlpha(view) == 1f) return;
        ViewsAnimator.getAppearIconAnim(view, 0).start();
    }

    private void hideArrowIcon(final View view) {
        if (ViewCompat.getAlpha(view) == 0f) return;
        ViewsAnimator.getDisappearIconAnim(view, 0, new AnimatorListenerAdapter() {
            @Override
            public void onIgnoreErrorAnimationEnd() {
                super.onIgnoreErrorAnimationEnd();
                // Once faded out, the arrow is set to GONE so it no longer takes clicks.
                view.setVisibility(View.GONE);
            }
        }).start();
    }
}
