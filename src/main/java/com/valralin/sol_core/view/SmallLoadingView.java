package com.valralin.sol_core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-screen dimmed overlay with a spinner; it takes every touch while shown.
 */
public class SmallLoadingView extends FrameLayout {

    public SmallLoadingView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#7f111111"));
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
