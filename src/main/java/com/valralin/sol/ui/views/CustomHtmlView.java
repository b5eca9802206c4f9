/*
 * Turns a narrow HTML-like string into a vertical stack of styled text views. fromHtml finds each
 * div whose single-quoted style begins with color and builds one BaseTextView per match. It
 * applies spans for color, size and bold, turns margin-bottom into bottom padding, and appends the
 * view. convertPxUnit turns the px values into pixels.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * the class for formatting text only
 * Format: <div style='{styleProperty}'>{Value}</div>
 */
public class CustomHtmlView extends LinearLayout {
    private static final String TAG = LogUtil.makeLogTag(CustomHtmlView.class);

    public CustomHtmlView(Context context) {
        super(context);
        init();
    }

    public CustomHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomHtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOrientation(VERTICAL);
    }

    /**
     * set html text
     *
     * @param html html string
     */
    public void fromHtml(String html) {
        try {
            /* find css syntax like the following and Styling a BaseTextView. */
            Matcher css = Pattern.compile("<div style='(color.*?)'>(.*?)</div>").matcher(html);
            // Only divs with style='color...' match, and '.' does not cross line breaks, so a div
            // that spans lines is skipped. Views are appended, so a second call adds to the
            // earlier ones.
            while (css.find()) {

                String styleProperty = css.group(1);

                String value = css.group(2);

                BaseTextView textView = new BaseTextView(getContext(), null, R.style.font_15_5b5b5b, "NanumBarunGothic.otf");
                textView.setLineSpacing(0, 1.3f);

                // Every span covers the whole value, so each div is styled uniformly.
                SpannableString spannableString = new SpannableString(value);

				/* split by a semicolon, style property */
                for (String style : styleProperty.split(";")) {
					/* split by a colon, If values of style property */
                    String key = style.split(":")[0];
                    // Keys and values are not trimmed, so ' font-size:14px' will not match. A part
                    // without a colon or a bad color throws, and the outer catch then stops all
                    // remaining divs while keeping the views already added.
                    String styleValue = style.split(":")[1];

                    // Example: color:#ff0000;font-size:14px gives red text sized 14 dp in pixels,
                    // which is 28 at density 2.
                    if ("color".equals(key)) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(styleValue)), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if ("margin-bottom".equals(key)) {
                        textView.setPadding(0, 0, 0, convertPxUnit(styleValue));
                    }

                    if ("font-size".equals(key)) {
                        spannableString.setSpan(new AbsoluteSizeSpan(convertPxUnit(styleValue)), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Any font-weight value, including normal, makes the text bold.
                    if ("font-weight".equals(key)) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                textView.setText(spannableString);
                this.addView(textView);
            }
        } catch (Exception ex) {
            //ignore
        }
    }

    /**
     * reads a value ending in "px" as dp and converts it to pixels
     *
     * @param spUnit
     * @return
     */
    private int convertPxUnit(String spUnit) {
        int convertPxUnit = 0;

        // Values that do not end in px, or that hold a non-integer such as 14.5px, give 0.
        if (spUnit.endsWith("px")) {
            try {
                convertPxUnit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        Integer.parseInt(spUnit.substring(0, spUnit.length() - 2)),
                        getContext().getResources().getDisplayMetrics());
            } catch (Exception ex) {
                //ignore
            }
        }

        return convertPxUnit;
    }
}
