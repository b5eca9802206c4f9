package com.valralin.sol.ui.views.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valralin.sol.R;
import com.valralin.sol.model.Tip;
import com.valralin.sol.ui.views.EllipsisNewTextView;
import com.valralin.sol_core.util.LogUtil;

/**
 * Top cell of the tip grid, across both columns: header, image and title of a TOP tip. Clicks are
 * left to the row, which the adapter listens to.
 */
public class TopBlock extends FrameLayout {
    private static final String TAG = LogUtil.makeLogTag(TopBlock.class);

    private ImageView image;
    private TextView header;
    private EllipsisNewTextView title;

    public TopBlock(Context context) {
        super(context);
        // Inflated into this frame, so the layout's views are children of this block.
        LayoutInflater.from(context).inflate(R.layout.inc_tip_top_block, this, true);
        image = (ImageView) findViewById(R.id.tip_top_block_image);
        header = (TextView) findViewById(R.id.tip_top_block_header);
        title = (EllipsisNewTextView) findViewById(R.id.tip_top_block_title);
    }

    /**
     * Called on every bind of a reused cell; header, title, mark and image are all set each time,
     * so none of the previous tip is left.
     */
    public void setHeader(Tip tip) {
        header.setText(tip.getHeader());
        // The text is set again on every bind, since setEllipsisNew only adds the mark.
        title.setText(tip.getTitle());
        title.setEllipsisNew(tip.isNew());
        // centerCrop fills the image view and cuts off what overflows.
        Glide.with(getContext()).load(tip.getImageUrl()).centerCrop().into(image);
    }
}
