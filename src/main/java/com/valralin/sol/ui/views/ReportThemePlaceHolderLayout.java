/*
 * A frame layout whose height is forced to the offered height plus 8% of its width, counted in dp.
 * Example: a width of 360 dp gives (int) 28.8 = 28 dp extra, which is converted back to pixels and
 * added to the incoming height. Both dimensions are measured EXACTLY, whatever mode the parent
 * passed.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.util.LogUtil;

public class ReportThemePlaceHolderLayout extends FrameLayout {

    private static final String TAG = LogUtil.makeLogTag(ReportThemePlaceHolderLayout.class);

    public ReportThemePlaceHolderLayout(Context context) {
        super(context);
    }

    public ReportThemePlaceHolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportThemePlaceHolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Truncation to whole dp happens before the value is converted back, so widths under 12.5
        // dp add nothing.
        int diff = (int)(DimenUtil.convertPxToDP(getContext(), w) * 0.08);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h + (int)DimenUtil.convertDpToPx(getContext(), diff), MeasureSpec.EXACTLY)
        );
    }
}
