/*
 * ViewPager whose child-scroll check returns one flag instead of asking the child; the flag starts
 * false and setPreventPageScroll sets it.
 */
package com.valralin.sol.ui.views.web;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.valralin.sol_core.util.LogUtil;

/**
 * Prevent page scroll with inner web view.
 */
public class SolWebViewPager extends ViewPager {

    private static final String TAG = LogUtil.makeLogTag(SolWebViewPager.class);

    private boolean enableScroll;

    public SolWebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreventPageScroll(boolean enable) {
        enableScroll = enable;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // True tells ViewPager a child can take the horizontal drag, so it does not turn the page;
        // false lets every drag page.
        return enableScroll;
    }

}
