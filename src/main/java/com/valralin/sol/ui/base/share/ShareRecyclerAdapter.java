package com.valralin.sol.ui.base.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.service.share.ShareType;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shows one row per ShareType, with the icon and title taken from the type. A row tap goes to
 * parentView, which ShareActivity sets to itself. Items come from setItemList in bindShareList.
 */
@EBean
public class ShareRecyclerAdapter extends BaseRecyclerAdapterImpl<ShareView, ShareType> {

    private static final String TAG = LogUtil.makeLogTag(ShareRecyclerAdapter.class);

    @RootContext
    protected Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach; RecyclerView attaches
        // the row itself.
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.row_share, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder shareHolder = (ShareViewHolder) holder;
        ShareType shareItem = getItem(position);

        shareHolder.shareIcon.setImageResource(shareItem.getIconId());
        shareHolder.shareSubject.setText(context.getString(shareItem.getTitleRscId()));
        // The listener is reset on every bind because rows are recycled, so each tap reports the
        // item now bound at that row.
        shareHolder.itemView.setOnClickListener((view) -> parentView.onItemClickListener(shareItem));
    }

    /**
     * Caches the icon and title views once per row so binding does not look them up each time.
     */
    private class ShareViewHolder extends RecyclerView.ViewHolder {

        private ImageView shareIcon;
        private TextView shareSubject;

        ShareViewHolder(View rowView) {
            super(rowView);

            shareIcon = (ImageView) rowView.findViewById(R.id.row_share_icon);
            shareSubject = (TextView) rowView.findViewById(R.id.row_share_subject);
        }
    }

}
