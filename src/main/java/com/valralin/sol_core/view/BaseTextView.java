package com.valralin.sol_core.view;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valralin.sol_core.view.util.CustomTypeface;

/**
 * A text view made in code with a text appearance style, a font of assets/fonts/ and a line
 * count; the paint and size are set when the constructor ends.
 */
public class BaseTextView extends AppCompatTextView {

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseTextView(Context context, AttributeSet attrs, int styleRes, String fontFileName) {
        super(context, attrs);
        TextViewCompat.setTextAppearance(this, styleRes);
        setTypeface(CustomTypeface.get(context, "fonts/" + fontFileName));
    }

    public BaseTextView(Context context, AttributeSet attrs, int styleRes, String fontFileName, int maxLines) {
        this(context, attrs, styleRes, fontFileName);
        setMaxLines(maxLines);
    }
}
