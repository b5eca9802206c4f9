package com.valralin.sol.ui.views.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valralin.sol.R;
import com.valralin.sol.model.Tip;
import com.valralin.sol.ui.views.EllipsisNewTextView;
import com.valralin.sol_core.util.LogUtil;

/**
 * Banner cell of the tip grid (series, report or banner), across both columns: image and title,
 * in the large or small banner layout. Clicks are left to the row, which the adapter listens to.
 */
public class BannerBlock extends FrameLayout {
    private static final String TAG = LogUtil.makeLogTag(BannerBlock.class);

    private ImageView image;
    private EllipsisNewTextView title;

    public BannerBlock(Context context, Tip.ImageType imageType) {
        super(context);
        // Any image type but large, null included, gets the small layout; both layouts must use
        // the same view ids.
        LayoutInflater.from(context).inflate(Tip.ImageType.large.equals(imageType)
                ? R.layout.inc_tip_banner_large_block : R.layout.inc_tip_banner_small_block, this, true);
        image = (ImageView) findViewById(R.id.tip_banner_block_image);
        title = (EllipsisNewTextView) findViewById(R.id.tip_banner_block_title);
    }

    /**
     * Called on every bind of a reused cell, so title, mark and image are all set each time and
     * none of the previous tip is left.
     */
    public void setBanner(Tip tip) {
        // The text is set again on every bind, since setEllipsisNew only adds the mark.
        title.setText(tip.getTitle());
        title.setEllipsisNew(tip.isNew());
        // centerCrop fills the image view and cuts off what overflows.
        Glide.with(getContext()).load(tip.getImageUrl()).centerCrop().into(image);
    }
}
