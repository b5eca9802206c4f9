/*
 * Grid layout manager whose smooth scrolling can be switched to a slow, fixed pace for tutorial
 * auto-scroll; with the flag off it scrolls as GridLayoutManager does. The flag stays as set until
 * setTutorialAutoScroll is called again.
 */
package com.valralin.sol.ui.main.tutorial;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.valralin.sol_core.util.LogUtil;

public class CustomScrollerSpeedGridLayoutManager extends GridLayoutManager {

    private static final String TAG = LogUtil.makeLogTag(CustomScrollerSpeedGridLayoutManager.class);

    private boolean isTutorialAutoScroll;

    public CustomScrollerSpeedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomScrollerSpeedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomScrollerSpeedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setTutorialAutoScroll(boolean isTutorialAutoScroll) {
        this.isTutorialAutoScroll = isTutorialAutoScroll;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (!isTutorialAutoScroll) {
            super.smoothScrollToPosition(recyclerView, state, position);
            return;
        }

        // TutorialScroll
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses the manager's own vector so the scroller knows which way the target lies,
                // respecting orientation and reverse layout.
                return CustomScrollerSpeedGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            // The time per pixel scales with density, so one inch of travel takes 1200 ms on any
            // screen.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 1200 / 480 dpi gives 2.5 ms per pixel.
                return 1200f / displayMetrics.densityDpi;
            }
        };

        // The target is set before starting; the scroller then asks computeScrollVectorForPosition
        // for that position.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
