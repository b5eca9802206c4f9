/*
 * Shows a daily coin image that animates into view and, when tapped, fades, opens a web page and
 * removes itself from its parent. setDailyCoinView picks the image, either remote through Glide or
 * the bundled icon, and hands off to setDailyCoin, which starts the appear animation and installs
 * the click handler. The animatorSet field doubles as a shown flag: while it is non-null,
 * setDailyCoinView does nothing. onDetachedFromWindow cancels and clears it, so the view can be
 * set up again after it is reattached.
 */
package com.valralin.sol.ui.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valralin.sol.R;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.main.MainActivity;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol.util.animator.HomeAnimator;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.BaseAnimatorUtil;

public class DailyCoinView extends AppCompatImageView {

    private static final String TAG = LogUtil.makeLogTag(MainActivity.class);

    /**
     * Set once the appear animation has started; null means the coin has not been shown during the
     * current attachment.
     */
    private AnimatorSet animatorSet;

    public DailyCoinView(Context context) {
        super(context);
    }

    public DailyCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDailyCoinView(String path) {
        // Prevents a second load or a second animation while the first one is still held by this
        // view.
        if (animatorSet != null) { return; }

        if (path != null) {
            // The URL is the localized host plus the given path; a failed load falls back to the
            // bundled coin icon through error().
            Glide.with(getContext())
                    .load(LocalizeUtil.getHostUrl(getContext()) + path)
                    .error(R.drawable.icon_daily_coin)
                    .centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Both outcomes start the animation, so the coin appears even when the
                            // download fails, and the null check keeps a repeated callback from
                            // starting it twice. Returning false lets Glide place the loaded
                            // drawable or the error image itself.
                            if (animatorSet == null) {
                                setDailyCoin();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (animatorSet == null) {
                                setDailyCoin();
                            }
                            return false;
                        }
                    })
                    .into(this);
        } else {
            // Without a path the local icon is shown at once and animated with no network request.
            setImageResource(R.drawable.icon_daily_coin);
            setDailyCoin();
        }
    }

    private void setDailyCoin() {
        // ViewCompat.setElevation takes pixels, so this is 8 px rather than 8 dp.
        ViewCompat.setElevation(DailyCoinView.this, 8);
        animatorSet = HomeAnimator.getAppearDailyCoinAnim(getContext(), DailyCoinView.this);
        animatorSet.start();
        // The target URL is built once, when the coin appears, and captured by the click listener
        // below.
        String parsedParam = LocalizeUtil.getHostUrl(getContext()) + UrlUtil.parseDailyCoin(getContext());
        setOnClickListener(view -> {

            ObjectAnimator outAnimator = BaseAnimatorUtil.getBaseFadeOutAnim(this, 500, 0, null, null);
            outAnimator.start();

            Intent intent = new Intent(getContext(), OpenWebActivity_.class);
            intent.putExtra("openWebView", parsedParam);
            intent.putExtra("openWebViewTitle", getContext().getString(R.string.daily_coin_title));
            intent.putExtra("openWebViewClose", "true");

            //noinspection AndroidLintInlinedApi
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the web page opens with a clip reveal from this view's full
                // measured bounds; older versions start it without options.
                ActivityOptions options = ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Bundle bundle = null;
                if (options != null) {
                    bundle = options.toBundle();
                }
                getContext().startActivity(intent, bundle);
                ((ViewGroup)getParent()).removeView(this);
            } else {
                getContext().startActivity(intent);
                ((ViewGroup)getParent()).removeView(this);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // There is nothing to release if the coin never appeared.
            if (animatorSet == null) { return; }

            // Listeners are removed before cancel so that cancelling fires none of this set's
            // callbacks. Clearing the field lets setDailyCoinView run again, and any exception
            // here is ignored.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        } catch (Exception ignored) {

        }
    }
}
