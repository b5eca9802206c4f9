package com.valralin.sol.ui.views.shinebutton;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;

/**
 * Heart icon with a checked state; a click toggles it, and turning it on plays a shine around the
 * icon.
 */
public class ShineButton extends AppCompatImageView {
    private static final String TAG = LogUtil.makeLogTag(ShineButton.class);

    private boolean checked;

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the off icon, whatever the layout sets.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.icon_like_on : R.drawable.icon_like_off);
    }

    @Override
    public boolean performClick() {
        // The state changes before super.performClick, so click listeners already see the new
        // state.
        setChecked(!checked);
        // Only turning on plays the shine.
        if (checked) {
            showShine();
        }
        return super.performClick();
    }

    /**
     * The shine reaches past the icon's bounds, so it is drawn in a view over the whole window.
     */
    private void showShine() {
        View root = getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }

        ShineView shineView = new ShineView(getContext(), this);
        ((ViewGroup) root).addView(shineView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Started after addView, because startShine takes the button's place relative to this
        // view's place in the window.
        shineView.startShine();
    }
}
