package com.valralin.sol.util;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;

/**
 * Conversions between dp and px, and positions on screen.
 */
public class DimenUtil {

    public static float convertDpToPx(Context context, float dp) {
        // Example: 16dp at density 2 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float convertPxToDP(Context context, float px) {
        // The inverse, unrounded: 33px at density 2 gives 16.5dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 0 when the system gives no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the system has no such dimen.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * A new Point each call, so callers may change it.
     */
    public static Point getLocationOnScreen(View view) {
        int[] location = new int[2];
        // Measured from the screen's top-left corner, status bar included.
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }
}
