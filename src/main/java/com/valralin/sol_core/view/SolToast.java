package com.valralin.sol_core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast drawn inside the given root view: a message box near the bottom, removed after the
 * Toast duration (LENGTH_SHORT or LENGTH_LONG).
 */
public class SolToast {
    private static final int SHORT_DELAY = 2000;
    private static final int LONG_DELAY = 3500;

    private final Context context;

    public SolToast(Context context) {
        this.context = context;
    }

    public void show(ViewGroup root, String message, int duration) {
        TextView toastView = new TextView(context);
        toastView.setText(message);
        toastView.setTextColor(Color.WHITE);
        toastView.setBackgroundColor(Color.parseColor("#cc2e2e33"));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        toastView.setPadding(padding, padding, padding, padding);

        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(toastView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        wrapper.setPadding(padding, padding, padding, padding * 4);
        root.addView(wrapper, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        wrapper.postDelayed(() -> root.removeView(wrapper),
                duration == Toast.LENGTH_LONG ? LONG_DELAY : SHORT_DELAY);
    }
}
