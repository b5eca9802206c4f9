/*
 * A frame layout whose height always follows its width at a set width:height ratio. The ratio is
 * 4:3 unless XML attributes or setAspectRatio set another.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;

public class AspectHeightRatioFrameLayout extends FrameLayout {
    private static final String TAG = LogUtil.makeLogTag(AspectHeightRatioFrameLayout.class);

    private float aspectRatioWidth;
    private float aspectRatioHeight;

    public AspectHeightRatioFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AspectHeightRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AspectHeightRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        /* Loads the attributes from the xml */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectHeightRatioFrameLayout);

        // Without these attributes, including the null AttributeSet passed by the one-argument
        // constructor, the defaults 4 and 3 apply.
        aspectRatioWidth = a.getFloat(R.styleable.AspectHeightRatioFrameLayout_aspectRatioWidth, 4);
        aspectRatioHeight = a.getFloat(R.styleable.AspectHeightRatioFrameLayout_aspectRatioHeight, 3);

        a.recycle();
    }

    public void setAspectRatio(float aspectRatioWidth, float aspectRatioHeight) {
        // Does not request a layout, so the new ratio takes effect at the next measure pass.
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec's size is read but never used; only the width spec drives the result.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float ratioWidth = width;
        // Example: width 800 at 4:3 gives 800 * 3 / 4 = 600. The int cast below drops any
        // fraction.
        float ratioHeight = ratioWidth * aspectRatioHeight / aspectRatioWidth;

        // Both sizes are forced EXACTLY, so children measure against the computed box whatever
        // mode the parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) ratioWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) ratioHeight, MeasureSpec.EXACTLY));
    }
}
