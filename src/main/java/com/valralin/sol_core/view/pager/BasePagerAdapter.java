package com.valralin.sol_core.view.pager;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty callbacks and one more: onIdlePageSelected, called when the
 * pager has settled on the selected page.
 */
public class BasePagerAdapter implements ViewPager.OnPageChangeListener {
    private int selectedPosition = -1;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        // A page set without scrolling is settled at once.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            onIdlePageSelected(position);
            selectedPosition = -1;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE && selectedPosition >= 0) {
            onIdlePageSelected(selectedPosition);
            selectedPosition = -1;
        }
    }

    public void onIdlePageSelected(int position) {
    }
}
