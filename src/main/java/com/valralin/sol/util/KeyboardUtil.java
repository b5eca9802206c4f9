/*
 * Detects the soft keyboard opening and closing by watching global layout passes of an activity's
 * content view, and reports each change to a single callback. The constructor registers the
 * instance as a layout listener. Each layout pass then compares the window height with the visible
 * frame and fires the callback only when the shown/hidden state flips. removeListener detaches it
 * and drops the callback.
 */
package com.valralin.sol.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardUtil implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * First child of android.R.id.content, so the activity's content view must already be set
     * before construction, or getChildAt(0) yields null and the constructor throws.
     */
    private View rootView;
    /**
     * Pixels per dp, used to turn the pixel height difference into dp so the 200 threshold means
     * the same on every screen density.
     */
    private float screenDensity = 1;
    /**
     * Last reported state; starts false, so a keyboard already open at the first layout pass is
     * reported as opened.
     */
    private boolean isShownKeyboard;
    private SoftKeyboardToggleListener softKeyboardToggleListener;

    public KeyboardUtil(Activity activity, SoftKeyboardToggleListener softKeyboardToggleListener) {
        this.softKeyboardToggleListener = softKeyboardToggleListener;

        rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        screenDensity = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onGlobalLayout() {
        try {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            // Hidden height in dp, e.g. root 1920px minus a 1000px visible frame at density 3
            // gives about 306.7dp, which counts as shown.
            float heightDiff = (rootView.getRootView().getHeight() - (rect.bottom - rect.top)) / screenDensity;
            boolean isNowShownKeyboard = heightDiff > 200;

            // 이전 상태와 비교하여 키보드가 올라오거나 내려간 것을 감지
            if (isNowShownKeyboard) {
                // Only a transition fires the callback; repeated layout passes in the same state
                // are ignored.
                if (!isShownKeyboard) {
                    isShownKeyboard = true;
                    softKeyboardToggleListener.onToggleSoftKeyboard(true);
                }
            } else {
                if (isShownKeyboard) {
                    isShownKeyboard = false;
                    softKeyboardToggleListener.onToggleSoftKeyboard(false);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public void removeListener() {
        try {
            // The branch picks the newer removal method or its deprecated older name depending on
            // the platform check.
            if (DeviceUtil.isMoreThanVersion(Build.VERSION_CODES.JELLY_BEAN)) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            // Dropping the callback means any layout pass that still arrives throws inside
            // onGlobalLayout and is swallowed there.
            softKeyboardToggleListener = null;
        } catch (Exception ignore) {
        }
    }

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isOpen);
    }
}
