/*
 * Shows a loading message in a text switcher and lets its presenter replace that message. Once
 * views are bound, bindContentLayout sets up the switcher and shows the default loading string.
 * Later calls to changeLoadingDescription replace the text, and an optional second paragraph is
 * drawn smaller and in a fixed lighter color.
 */
package com.valralin.sol.ui.base.loading;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.BaseTextSwitcher;
import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class LoadingFragment extends BaseFragment<LoadingPresenter> implements LoadingView {
    private static final String TAG = LogUtil.makeLogTag(LoadingFragment.class);

    @ViewById(R.id.loading_tip)
    protected BaseTextSwitcher loadingTip;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_loading;
    }

    @Override
    protected void onCreatePresenter(@Bean LoadingPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @AfterViews
    protected void bindContentLayout() {
        loadingTip.initAnimation(250);
        loadingTip.setFactory(R.style.font_17_2e2e33, Gravity.CENTER);
        // This runs only after loadingTip has been bound, so the switcher exists when the first
        // text is set.
        changeLoadingDescription(getString(R.string.loading_default), null);
    }

    @Override
    public void changeLoadingDescription(String tip, String tipExtra) {
        // A null or empty tip leaves the current text in place, even when tipExtra is given.
        if(tip == null || tip.length() == 0) {
            return;
        }
        // Example: tip "Loading" (7 chars) and extra "Step 2" give "Loading\n\nStep 2" (15 chars).
        // Both spans then cover 7 to 15, so the two newlines get the smaller size as well.
        String text = tip + (tipExtra == null ? "" : "\n\n" + tipExtra);
        Spannable spannable = new SpannableString(text);
        if(tipExtra != null) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9d9d9d")),
                    tip.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(0.8f),
                    tip.length(), text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        loadingTip.setText(spannable);
    }
}
