/*
 * Recycler adapter for the entry list, whose position 0 is always an add row backed by a blank
 * Your placeholder that setItemList inserts. Entry rows show the nickname, an avatar loaded
 * through NetworkImageService with a circular frame, and the last update date for relation types
 * other than USER. Clicks go to the parent view: null for the add row, and the entry with its icon
 * for other rows. modifyItem and removeItem find entries by id, starting after the placeholder.
 */
package com.valralin.sol.ui.your.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Avatar;
import com.valralin.sol.model.Your;
import com.valralin.sol.util.DateUtil;
import com.valralin.sol.util.image.transformation.CircularFrameTransformation;
import com.valralin.sol_core.service.NetworkImageService;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class YourListRecyclerAdapter extends BaseRecyclerAdapterImpl<YourListView, Your> {

    private static final String TAG = LogUtil.makeLogTag(YourListRecyclerAdapter.class);

    /**
     * View type values; ROW_ADD is chosen only by position, in getItemViewType.
     */
    private final static int ROW_YOUR = 0;
    private final static int ROW_ADD = 1;

    @RootContext
    protected Context context;

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ROW_ADD) {
            // The add row reuses ManageYourViewHolder, but its fields are not read when position 0
            // is bound.
            return new ManageYourViewHolder(LayoutInflater.from(context).inflate(R.layout.row_your_add, parent, false));
        } else {
            return new ManageYourViewHolder(LayoutInflater.from(context).inflate(R.layout.row_your, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ROW_ADD) {
            // A listener is set on every bind, so a recycled holder reports the item now bound to
            // it rather than one captured earlier.
            holder.itemView.setOnClickListener((View v) -> {
                parentView.onItemClickListener(null);
            });
        } else {
            final ManageYourViewHolder viewholder = (ManageYourViewHolder) holder;
            final Your item = getItem(position);

            viewholder.subject.setText(item.getNickname());

            String avatarUrl = item.getAvatarUrl(context);

            // For USER entries whose avatar is -1, the URL is rebuilt by Avatar.getAvatarUrl from
            // that value and the id, and the date is hidden; other relation types keep
            // getAvatarUrl and show the date.
            if (Your.RelationType.USER.equals(item.getRelationType())) {
                if (item.getAvatar() == -1) {
                    avatarUrl = Avatar.getAvatarUrl(context, item.getAvatar(), item.getId());
                }
                viewholder.date.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because holders are recycled between USER and
                // other rows.
                viewholder.date.setVisibility(View.VISIBLE);
                viewholder.date.setText(getLastUpdateTime(item.getLastUpdateTime()));
            }

            new NetworkImageService.Builder()
                    .with(context)
                    .into(viewholder.icon)
                    .url(avatarUrl)
                    .transformation(new CircularFrameTransformation(0))
                    .fitXY(true)
                    .centerCrop(true)
                    .build();

            viewholder.itemView.setOnClickListener((View v) -> {
                parentView.onItemClickListener(item, viewholder.icon);
            });
        }
    }

    private String getLastUpdateTime(long lastUpdateTime) {
        // Only negative timestamps show the no-data text; 0, for example, is formatted as a date.
        if (lastUpdateTime < 0) {
            return context.getString(R.string.last_update_nodata);
        } else {
            return context.getString(R.string.last_update, DateUtil.getYMDWithDot(lastUpdateTime));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the add row even when no entries loaded, because setItemList always
        // inserts the placeholder there.
        if (position == 0) {
            return ROW_ADD;
        }

        return ROW_YOUR;
    }

    @Override
    public void setItemList(List<Your> itemList) {
        // Changes the caller's list in place, so passing the same list twice inserts two
        // placeholders, and an unmodifiable list throws.
        itemList.add(0, new Your());
        super.setItemList(itemList);
    }

    public void modifyItem(Your your) {

        // Starting at 1 skips the placeholder; only the first entry with a matching id is
        // replaced, and an unknown id changes nothing.
        for (int i = 1; i < getItemCount(); i++) {
            if (getItem(i).getId().equals(your.getId())) {
                itemList.set(i, your);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void removeItem(Your your) {

        // Same scan as modifyItem; notifyItemRemoved(i) updates only that row instead of rebinding
        // the whole list.
        for (int i = 1; i < getItemCount(); i++) {
            if (getItem(i).getId().equals(your.getId())) {
                itemList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public class ManageYourViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView subject;
        private TextView date;

        public ManageYourViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.row_your_icon);
            subject = (TextView) view.findViewById(R.id.row_your_subject);
            date = (TextView) view.findViewById(R.id.row_your_date);
        }
    }
}
