/*
 * Draws its text as manually wrapped lines and can place a "new" or "hot" icon after the last
 * line. Whenever the text or the width changes, calculateString splits the text into at most
 * maxLines rows and ellipsizes the last row if text is left over. calculateNewTag then makes room
 * for the icon and records where the text ends. onDraw paints those rows, not the base class's
 * layout, with extra customLineSpacing between them, and drawNewTag places the icon. The split
 * list and lastLineWidth are shared state that must be rebuilt before each draw.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.valralin.sol.R;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class SubjectTextView extends BaseTextView {
    private static final String TAG = LogUtil.makeLogTag(SubjectTextView.class);
    /**
     * Rows of text as they are painted, in order; rebuilt from scratch by calculateString.
     */
    private List<String> cutStringList = new ArrayList<>();

    private Paint paint;
    private int iconRes;
    private int defaultNewIconOffset;
    private int viewWidth = 0;
    private int maxLines = 2;
    private int minLines = 2;
    /**
     * Pixel width of the final row's text, used as the icon's x offset; 0 puts the icon at the
     * left edge.
     */
    private int lastLineWidth;
    private float customLineSpacing;
    /**
     * When true, an icon is drawn after the text and space is reserved for it on the last row.
     */
    private boolean isPostfix;

    public SubjectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SubjectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public SubjectTextView(Context context, AttributeSet attrs, int styleRes, String fontFileName) {
        super(context, attrs, styleRes, fontFileName);
        initLayout();
    }

    public SubjectTextView(Context context, AttributeSet attrs, int styleRes, String fontFileName, int maxLines) {
        super(context, attrs, styleRes, fontFileName, maxLines);
        initLayout();
    }

    private void initLayout(){
        // The dp value is cast to int before it is stored, so the spacing is always a whole number
        // of pixels.
        customLineSpacing = (int) DimenUtil.convertDpToPx(getContext(), 6);
        defaultNewIconOffset = (int) DimenUtil.convertDpToPx(getContext(), 4);
        iconRes = R.drawable.icon_report_new;
        paint = getPaint();
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTextSize(getTextSize());
    }

    /**
     * Both setters only change fields; the rows are rebuilt on the next text or width change.
     */
    public void setEllipsisNew(boolean isPostfix){
        this.isPostfix = isPostfix;
        iconRes = R.drawable.icon_report_new;
    }

    public void setEllipsisHot(boolean isPostfix){
        this.isPostfix = isPostfix;
        iconRes = R.drawable.icon_report_hot;
    }

    public void setMaxLine(int maxLine){
        this.maxLines = maxLine;
    }

    public void setMinLine(int minLine) {
        this.minLines = minLine;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // getWidth() is 0 before the first layout, so calculateString returns early until
        // onSizeChanged supplies a real width.
        calculateString(text.toString(), getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        // The width is taken from the spec's size in every mode, so wrap_content gets the full
        // available width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);

        if(defaultHeight == 0 || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // With no exact height given, the height is minLines rows of line height plus
            // customLineSpacing, plus vertical padding.
            height = (int)((getLineHeight() + customLineSpacing ) * minLines) + getPaddingTop() + getPaddingBottom();
        } else {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change alters the wrapping, so a change in height alone skips the
        // recalculation.
        if(w != oldw) {
            calculateString(getText().toString(), w);
        }
    }

    private void calculateString(String str, int w) {
        if(w <= 0) return;

        lastLineWidth = 0;
        // For example, w = 300 with 10 px padding on each side leaves 280 px for each row.
        viewWidth = w - getPaddingLeft() - getPaddingRight();
        cutStringList.clear();

        while (true) {
            // breakText returns how many leading characters fit in viewWidth. A result of 0 means
            // the text is used up, or not even one character fits, and ends the loop.
            int count = paint.breakText(str, true, viewWidth, null);

            if (count <= 0) {
                break;
            }

            // Each row is trimmed so that spaces at the break do not shift or widen the painted
            // text.
            cutStringList.add(str.substring(0, count).trim());
            str = str.substring(count);

            if(isMaxLine(str)){
                break;
            }
        }

        calculateNewTag();
    }

    private boolean isMaxLine(String remainString) {
        // Returns false while fewer than maxLines rows exist. Once the limit is reached and text
        // remains, the last row is ellipsized.
        if(maxLines > cutStringList.size()) {
            return false;
        }
        else {
            if(remainString.length() > 0) {
                makeEllipsisString(cutStringList.get(cutStringList.size()-1), maxLines-1);
            }

            return true;
        }
    }

    private void calculateNewTag(){
        if(!isPostfix || cutStringList.isEmpty()) return;

        String tempStr = cutStringList.get(cutStringList.size()-1);
        int newIconWidth = (int) getContext().getResources().getDimension(R.dimen.w_tip_new_icon);
        // The last row must fit in the width minus the icon and its gap; for example, 280 - 40 - 8
        // = 232 px.
        int length = paint.breakText(tempStr, true, viewWidth - newIconWidth - defaultNewIconOffset, null);

        if (length != tempStr.length()) {
            // At the row limit, the row is cut to fit and ellipsized. Otherwise an empty row is
            // added, so the icon starts on a new line at x = 0.
            if(maxLines == cutStringList.size()) {
                tempStr = makeEllipsisString(tempStr.substring(0, length), maxLines-1);
            } else {
                cutStringList.add("");
                tempStr = "";
            }
        }

        Rect bounds = new Rect();
        paint.getTextBounds(tempStr, 0, tempStr.length(), bounds);

        lastLineWidth = bounds.width();
    }

    private String makeEllipsisString(String checkStr, int index) {
        String ellipsisStr = getContext().getString(R.string.tip_ellipsis);
        // The same number of characters as the ellipsis has are dropped from the end of the row
        // before the ellipsis is added.
        String tempStr = checkStr.substring(0, checkStr.length() - ellipsisStr.length());
        tempStr = tempStr.trim() + ellipsisStr;

        cutStringList.set(index, tempStr);

        return tempStr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // y is a text baseline, so the first row sits one line height below the top padding.
        float y = getPaddingTop() + getLineHeight();
        int lineHeight = (int) (getLineHeight() + customLineSpacing);

        for(String lineStr : cutStringList) {
            canvas.drawText(lineStr, getPaddingLeft(), y, paint);
            y += lineHeight;
        }

        // After the loop, y is the baseline one step past the last row; drawNewTag works back from
        // it.
        drawNewTag(canvas, (int) y);
    }

    private void drawNewTag(Canvas canvas, int y) {
        if(!isPostfix) return;

        int left = lastLineWidth == 0 ? 0 : lastLineWidth + defaultNewIconOffset;
        // For example, one row, no padding, line height 40 and spacing 12 give y = 40 + 52 = 92,
        // so the icon's top is 92 - 80 = 12.
        int top = y - (getLineHeight() * 2);
        Drawable iconBackgroundImg = getResources().getDrawable(iconRes);
        iconBackgroundImg.setBounds(
                left, top,
                left + (int)getContext().getResources().getDimension(R.dimen.w_tip_new_icon), top + (int)getContext().getResources().getDimension(R.dimen.h_tip_new_icon)
        );
        iconBackgroundImg.draw(canvas);
    }
}
