/*
 * Dims the whole view with a translucent dark fill and cuts a rounded, transparent hole where a
 * tutorial wants attention. setTutorialHole stores the hole's rectangle from a position map and
 * invalidates, and onDraw repaints the dim layer and then clears the hole with a CLEAR paint.
 */
package com.valralin.sol.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.Map;

public class TutorialHoleView extends FrameLayout {
    private static final String TAG = LogUtil.makeLogTag(TutorialHoleView.class);
    private float left, top, width, height;

    private Paint paint;

    public TutorialHoleView(Context context) {
        super(context);
        initTutorial();
    }

    public TutorialHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTutorial();
    }

    public TutorialHoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTutorial();
    }

    private void initTutorial() {
        setWillNotDraw(false); //invalidate를 사용하려면 onDraw()가 사용되기 전 이 메소드가 꼭 있어야하고, 기본적으로 true로 되어있다.

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR makes the rounded rect erase the dim fill instead of painting over it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives the view its own bitmap, so the erased area shows what lies
        // beneath rather than black.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        invalidate();
    }

    /**
     * The map values must be Integers in pixels. Null resets the rectangle, and the zero height
     * then skips the hole.
     */
    public void setTutorialHole(Map<String, Object> position) {
        if(position == null) {
            left = 0;
            top = 0;
            width = 0;
            height = 0;
        } else {
            // Each side is inset by 2.5dp. At 2x density, dp is 5, so left 100 and width 200
            // become left 105 and width 190.
            int dp = (int) DimenUtil.convertDpToPx(getContext(), 2.5f);

            left = (Integer)position.get("key_left") + dp;
            top = (Integer)position.get("key_top") + dp;
            width = (Integer)position.get("key_width") - (dp * 2);
            height = (Integer)position.get("key_height") - (dp * 2);
        }

        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception thrown while drawing is caught and ignored, so the view keeps whatever was
        // already drawn.
        try {
            int color = 0x77111111;
            canvas.drawColor(color);

            float angle = getResources().getDimension(R.dimen.rad_main_card);

            if(height != 0) {
                canvas.drawRoundRect(new RectF(left, top, left + width, top + height), angle, angle, paint);
            }
        } catch (Exception e) {}
    }
}
