/*
 * Draws a row of dots for a ViewPager. setViewPager stores the pager and its current item, then
 * adds a listener that updates currentPage and redraws on each selection. onMeasure and onDraw
 * both read the count from the pager's adapter. Until a pager with an adapter is set, the view
 * draws nothing and takes only padding as width. init turns the dp sizes into px through the
 * display density.
 */
package com.valralin.sol.ui.views.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.pager.BasePagerAdapter;

/**
 * One circle per page of a ViewPager, in a centred row; the current page's circle is filled, the
 * others are outlined.
 */
public class CirclePageIndicator extends View {
    private static final String TAG = LogUtil.makeLogTag(CirclePageIndicator.class);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float spacing;

    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        // Distance between the centres of two neighbouring circles.
        spacing = 12 * density;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
    }

    /**
     * Call after the pager has its adapter: the number of circles is read from it.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new BasePagerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                invalidate();
            }
        });
        // The page count sets the measured width, so a new pager needs a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Half the stroke sticks out on each side of an outlined circle, so the full stroke width
        // is added. For example, 3 pages at density 2 give 2 × 24 + 2 × 6 + 2 = 62 px plus
        // padding.
        int width = (int) (getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * spacing + 2 * radius + strokePaint.getStrokeWidth() : 0));
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getPageCount();
        if (count == 0) {
            return;
        }

        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The row is centred in the space inside the padding.
        float startX = getPaddingLeft() + (contentWidth - (count - 1) * spacing) / 2;
        float centerY = getPaddingTop() + contentHeight / 2;

        for (int i = 0; i < count; i++) {
            // With 3 pages in a 62 px content width at density 2, startX is padding plus (62 − 48)
            // / 2 = 7, so the centres fall at 7, 31 and 55.
            float centerX = startX + i * spacing;
            // currentPage is the selection the listener last reported. A position outside the
            // range leaves every circle outlined.
            canvas.drawCircle(centerX, centerY, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
