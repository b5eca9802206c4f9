/*
 * Shows avatars in a grid, loading each image from its URL and showing a checkmark on the selected
 * one. A tap clears the previous selection, marks the tapped avatar and tells the parent view, so
 * at most one avatar stays selected. getSelectedAvatarPosition finds that avatar by a linear scan.
 */
package com.valralin.sol.ui.base.avatar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valralin.sol.R;
import com.valralin.sol.model.Avatar;
import com.valralin.sol_core.service.NetworkImageService;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AvatarDialogRecyclerAdapter
        extends BaseRecyclerAdapterImpl<AvatarDialogView, Avatar> {

    private static final String TAG = LogUtil.makeLogTag(AvatarDialogRecyclerAdapter.class);

    @RootContext
    protected Context context;

    public class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarIcon;
        private ImageView avatarCheckIcon;

        public AvatarViewHolder(View v) {
            super(v);

            avatarIcon = (ImageView) v.findViewById(R.id.row_avatar_icon);
            avatarCheckIcon = (ImageView) v.findViewById(R.id.row_avatar_icon_select);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView attaches item views itself.
        View mainView = LayoutInflater.from(context).inflate(R.layout.row_avatar, viewGroup, false);
        return new AvatarViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AvatarViewHolder avatarViewHolder = (AvatarViewHolder) viewHolder;
        Avatar avatar = getItem(position);

        new NetworkImageService.Builder()
                .with(context)
                .into(avatarViewHolder.avatarIcon)
                .url(avatar.getAvatarUrl(context))
                .build();

        if (avatar.isSelect()) {
            avatarViewHolder.avatarCheckIcon.setVisibility(View.VISIBLE);
        } else {
            avatarViewHolder.avatarCheckIcon.setVisibility(View.GONE);
        }

        avatarViewHolder.itemView.setOnClickListener(view -> {
            // Tapping the avatar that is already selected first clears it here, and the toggle
            // below sets it again, so it stays selected. Tapping another avatar moves the
            // selection; for example, going from 2 to 5 redraws both rows.
            int prevPosition = getSelectedAvatarPosition();
            if (prevPosition >= 0 && getItem(prevPosition).isSelect()) {
                getItem(prevPosition).setSelect(false);
                notifyItemChanged(prevPosition);
            }

            avatar.setSelect(!avatar.isSelect());
            notifyItemChanged(position);
            // The parent view receives the tapped avatar only after the selection has changed.
            parentView.onItemClickListener(avatar);
        });
    }

    /**
     * Returns the first selected index, or -1 if none is selected or the list is empty.
     */
    public int getSelectedAvatarPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            Avatar avatar = getItem(i);

            if (avatar.isSelect()) {
                return i;
            }
        }
        return -1;
    }
}
