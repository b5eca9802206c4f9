/*
 * Lays out rows of radio buttons, each row its own horizontal RadioGroup child, and makes them
 * behave as a single group so that checking a button in one row clears every other row. Each row
 * is found again by a tag that holds its index. When a button is checked, the other rows are
 * cleared and the outer listener hears only that one real check. Button spacing and text color are
 * read from XML attributes at construction, and the rows are built afterwards by setRadioButtons.
 */
package com.valralin.sol.ui.views.radiogroup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseRadioButton;

/**
 * Custom radio group for multiline
 */

public class MultilineRadioGroup extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = LogUtil.makeLogTag(MultilineRadioGroup.class);
    private static final String TAG_RADIO_GROUP_PREFIX = "radio_group_";

    /**
     * Right padding in pixels given to each button; it is 0 when the attribute is absent.
     */
    private float buttonRightMargin;
    private ColorStateList textColor;

    /**
     * Set just before clearing another row, so that the -1 callback the clear produces is
     * swallowed and the flag is reset.
     */
    private boolean isAlreadyClearCheck;

    /**
     * Outer listener; it receives the row's RadioGroup and the checked id, and never a -1 from a
     * clear.
     */
    private RadioGroup.OnCheckedChangeListener checkedChange;

    public MultilineRadioGroup(Context context) {
        super(context);
    }

    public MultilineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
    }

    public MultilineRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(attrs);
    }

    private void initLayout(AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiRadioGroup);
        // index 0: divider size, index 1: text color
        buttonRightMargin = mTypedArray.getDimension(R.styleable.MultiRadioGroup_radioButtonMargin, 0);
        textColor = mTypedArray.getColorStateList(R.styleable.MultiRadioGroup_radioTextColor);
        mTypedArray.recycle();
    }

    /**
     * Builds one RadioGroup per inner array, in array order, and tags it with its row index, which
     * is how onCheckedChanged, getCheckedRadioButtonId and check find rows again. Item ids become
     * view ids, so they should differ across all rows for those lookups to hit the right button.
     */
    public void setRadioButtons(MultilineRadioItem[][] buttons, int textSize) {

        for (int i = 0; i < buttons.length; i++) {
            MultilineRadioItem[] row = buttons[i];
            RadioGroup group = new RadioGroup(getContext());
            group.setOrientation(LinearLayout.HORIZONTAL);

            for (final MultilineRadioItem item : row) {
                BaseRadioButton button = new BaseRadioButton(getContext(), null, textSize, "NanumBarunGothic.otf", 1);
                button.setText(getResources().getString(item.getStringId()));
                button.setTextColor(textColor);
                // The margin is applied as right padding and truncated to whole pixels, so 12.7
                // becomes 12.
                button.setPadding(0, 0, (int) buttonRightMargin, 0);
                button.setId(item.getId());

                group.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            group.setOnCheckedChangeListener(this);
            group.setTag(TAG_RADIO_GROUP_PREFIX + i);
            addView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A -1 means a row was cleared, and a flagged call is the echo of a clear made in the loop
        // below; both only reset the flag and stop.
        if (checkedId == -1 || isAlreadyClearCheck) {
            isAlreadyClearCheck = false;
            return;
        }

        // Clears every row whose checked id differs, which leaves the row just checked alone. For
        // example, checking id 7 in row 1 while row 0 holds 3 clears row 0, then forwards row 1
        // and id 7.
        for (int i=0; i<getChildCount(); i++) {
            RadioGroup others = (RadioGroup) findViewWithTag(TAG_RADIO_GROUP_PREFIX + i);
            if (others != null && others.getCheckedRadioButtonId() != checkedId) {
                isAlreadyClearCheck = true;
                others.clearCheck();
            }
        }

        if (checkedChange != null) {
            checkedChange.onCheckedChanged(group, checkedId);
        }
    }

    public void setOnCheckedChange(RadioGroup.OnCheckedChangeListener checkedChange) {
        this.checkedChange = checkedChange;
    }

    /**
     * Scans rows from index 0 upward and returns the first checked id, or -1 when no row has one.
     */
    public int getCheckedRadioButtonId() {

        for (int i=0; i<getChildCount(); i++) {
            RadioGroup group = (RadioGroup) findViewWithTag(TAG_RADIO_GROUP_PREFIX + i);
            if (group != null && group.getCheckedRadioButtonId() != -1) {
                return group.getCheckedRadioButtonId();
            }
        }

        return -1;
    }

    /**
     * The row holding the id checks it; rows without it are left as they are. A child lacking a
     * row tag throws here.
     */
    public void check(int id) {
        for (int i=0; i<getChildCount(); i++) {
            RadioGroup group = (RadioGroup) findViewWithTag(TAG_RADIO_GROUP_PREFIX + i);
            if (group.findViewById(id) != null) group.check(id);
        }
    }
}
