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
 * Tip cell of the tip grid, one column wide: image and title of a tip. Clicks are left to the
 * row, which the adapter listens to.
 */
public class TipBlock extends FrameLayout {
    private static final String TAG = LogUtil.makeLogTag(TipBlock.class);

    private ImageView image;
    private EllipsisNewTextView title;

    public TipBlock(Context context) {
        super(context);
        // Inflated into this frame, so the layout's views are children of this block.
        LayoutInflater.from(context).inflate(R.layout.inc_tip_block, this, true);
        image = (ImageView) findViewById(R.id.tip_block_image);
        title = (EllipsisNewTextView) findViewById(R.id.tip_block_title);
    }

    /**
     * Called on every bind of a reused cell; title, mark and image are set each time, so none of
     * the previous tip is left.
     */
    public void setBase(Tip tip) {
        // The text is set again on every bind, since setEllipsisNew only adds the mark.
        title.setText(tip.getTitle());
        title.setEllipsisNew(tip.isNew());
        // centerCrop fills the image view and cuts off what overflows.
        Glide.with(getContext()).load(tip.getImageUrl()).centerCrop().into(image);
    }
}
