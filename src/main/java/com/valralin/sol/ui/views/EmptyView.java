/*
 * Builds a vertically centred placeholder that shows an image above an optional description,
 * configured from XML attributes or through its setters. init applies the layout defaults and
 * reads the EmptyView styleable attributes. It then creates the image view at the size those
 * attributes give and forwards any image and description to the public setters, which callers can
 * also use directly.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.valralin.sol.R;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseTextView;

import org.androidannotations.annotations.EView;

@EView
public class EmptyView extends LinearLayout {

    private static final String TAG = LogUtil.makeLogTag(EmptyView.class);

    private ImageView emptyImage;

    public EmptyView(Context context) {
        super(context);
        init(null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // These match-parent defaults are replaced when the parent supplies its own layout params
        // during inflation or addView.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // default empty view bottom padding
        setPadding(0, 0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        // set empty image
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);
        // With null attrs (the one-argument constructor) each value falls back to the default
        // given here, unless the theme supplies one, so the image box can end up 0 by 0.
        int imageResId = typedArray.getResourceId(R.styleable.EmptyView_emptyImage, 0);
        float wIconImage = typedArray.getDimension(R.styleable.EmptyView_emptyWidth, 0);
        float hIconImage = typedArray.getDimension(R.styleable.EmptyView_emptyHeight, 0);
        String description = typedArray.getString(R.styleable.EmptyView_emptyDescription);
        typedArray.recycle();

        if (emptyImage == null) {
            emptyImage = new ImageView(getContext());
            emptyImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image box is sized from the width and height attributes truncated to pixels, and
            // FIT_XY stretches the drawable to that box.
            LayoutParams layoutParams = new LayoutParams((int)wIconImage, (int)hIconImage);
            // A 23 dp gap separates the image from any description added below it.
            layoutParams.bottomMargin = (int)DimenUtil.convertDpToPx(getContext(), 23);
            addView(emptyImage, layoutParams);
        }

        // Zero means no image attribute was given, so no load starts.
        if (imageResId != 0) { setImageIconResource(imageResId); }   // empty image setting
        if (description != null) { setEmptyDescription(description); }   // empty description setting
    }

    public void setImageIconResource(int resId) {
        // The Glide cache key includes the host of the localized host URL, so the same resource id
        // is cached separately for each host.
        Glide.with(getContext())
                .load(resId)
                .signature(new StringSignature(Uri.parse(LocalizeUtil.getHostUrl(getContext())).getHost()))
                .fitCenter()
                .into(emptyImage);
    }

    public void setEmptyDescription(String description) {
        // Each non-null call adds another text view below the existing children; an earlier
        // description is not replaced.
        if (description == null) { return; }

        BaseTextView descriptionTextView = new BaseTextView(getContext(), null, R.style.font_13_c1c1c1, "NanumBarunGothic.otf");
        // The description is parsed as HTML, so tags in the string become formatting.
        descriptionTextView.setText(Html.fromHtml(description));
        descriptionTextView.setGravity(Gravity.CENTER);

        addView(descriptionTextView);
    }
}
