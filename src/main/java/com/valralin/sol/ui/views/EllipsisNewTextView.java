/*
 * Appends a "NEW" badge image to the text and, when the second line is ellipsized, trims the text
 * so the ellipsis string and the badge stay visible. setEllipsisNew sets the text first and checks
 * the layout in a posted task, because the layout exists only after the view has been measured.
 * getSpannableNew turns the trailing "NEW" into an image span.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.valralin.sol.R;
import com.valralin.sol.util.span.TopImageSpan;
import com.valralin.sol_core.view.BaseTextView;

public class EllipsisNewTextView extends BaseTextView {

    public EllipsisNewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisNewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EllipsisNewTextView(Context context, AttributeSet attrs, int styleRes, String fontFileName) {
        super(context, attrs, styleRes, fontFileName);
    }

    public EllipsisNewTextView(Context context, AttributeSet attrs, int styleRes, String fontFileName, int maxLines) {
        super(context, attrs, styleRes, fontFileName, maxLines);
    }

    public void setEllipsisNew(boolean isNew) {
        // Passing false does nothing; it never removes a badge added by an earlier call.
        if (!isNew) { return; }

        setText(getSpannableNew(getText().toString() + " NEW"));
        post(() -> {
            // The posted task can run before a layout exists, and in that case the text stays
            // untrimmed.
            if (getLayout() == null) { return; }

            // Only the second line (index 1) is inspected. Example: a 30-character text with 5
            // ellipsized characters and a 1-character ellipsis string keeps 30 - 5 - 4 - 1 = 20
            // characters, then appends the ellipsis and " NEW", giving 25 in total.
            int ellipsisCount = getLayout().getEllipsisCount(1);
            if (ellipsisCount > 0) {
                String ellipsis = getContext().getString(R.string.tip_ellipsis);
                // Cuts enough characters for the ellipsized part, " NEW" and the ellipsis string,
                // then adds them back; on very short text nothing is left before the ellipsis.
                setText(
                        getSpannableNew(
                                getText().toString().substring(0, Math.max(0,
                                        getText().length() -
                                        ellipsisCount -
                                        " NEW".length() -
                                        ellipsis.length()))
                                + getContext().getString(R.string.tip_ellipsis)
                                + " NEW"
                        )
                );
            }
        });
    }

    private SpannableStringBuilder getSpannableNew(String text) {
        // The badge size comes from dimension resources, truncated to whole pixels.
        int w = (int)getContext().getResources().getDimension(R.dimen.w_tip_new_icon);
        int h = (int)getContext().getResources().getDimension(R.dimen.h_tip_new_icon);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        TopImageSpan span = new TopImageSpan(getContext(), R.drawable.icon_report_new, w, h);
        // The span covers the last three characters, so the text must end with "NEW"; both callers
        // append it before calling.
        int start = text.length() - 3;
        int end = text.length();
        strBuilder.setSpan(
                span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strBuilder;
    }

}
