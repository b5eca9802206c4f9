package com.valralin.sol_core.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.valralin.sol_core.view.util.CustomTypeface;

/**
 * A radio button made in code with a font of assets/fonts/; a negative text size keeps the
 * default size.
 */
public class BaseRadioButton extends AppCompatRadioButton {

    public BaseRadioButton(Context context, AttributeSet attrs, int textSize, String fontFileName, int maxLines) {
        super(context, attrs);
        if (textSize >= 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setTypeface(CustomTypeface.get(context, "fonts/" + fontFileName));
        setMaxLines(maxLines);
    }
}
