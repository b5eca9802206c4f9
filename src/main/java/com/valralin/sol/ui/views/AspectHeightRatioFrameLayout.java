package com.valralin.sol.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;

/**
 * Forces the height to width × heightRatio / widthRatio. The default is 4:3, so a width of 400
 * gives a height of 300.
 */
public class AspectHeightRatioFrameLayout extends FrameLayout {
    private static final String TAG = LogUtil.makeLogTag(AspectHeightRatioFrameLayout.class);

    private float aspectRatioWidth;
    private float aspectRatioHeight;

    public AspectHeightRatioFrameLayout(Context context) {
        super(context);
        Init(context, null);
    }

    public AspectHeightRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public AspectHeightRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context, attrs);
    }

    private void Init(Context context, AttributeSet attrs) {
        /* Loads the attributes from the xml */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectHeightRatioFrameLayout);

        // Reads attributes by fixed index into the styleable array, so reordering the attributes
        // changes which value is read.
        aspectRatioWidth = a.getFloat(2, 4);
        aspectRatioHeight = a.getFloat(0, 3);

        a.recycle();
    }

    /**
     * Takes effect on the next measure; no new layout is requested.
     */
    public void setAspectRatio(float aspectRatioWidth, float aspectRatioHeight) {
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float ratioWidth = width;
        // A width ratio of 0 divides by zero.
        float ratioHeight = (float) ratioWidth * aspectRatioHeight / aspectRatioWidth;

        // The incoming height and mode are ignored. Both dimensions are always set EXACTLY.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) ratioWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) ratioHeight, MeasureSpec.EXACTLY));
    }
}
