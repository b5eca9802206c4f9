/*
 * Adapter for the saved-tip list that also runs the selection mode for deleting. Outside modify
 * mode, a row tap opens the tip through parentView. Inside it, a tap toggles the item's select
 * flag, updates selectedItemCount and passes the count to parentView.setDeleteSnackBar.
 * setModifyMode clears every selection when leaving the mode, and getSelectedItemsAndDelete
 * collects the selected ids while removing those rows.
 */
package com.valralin.sol.ui.main.repository.tip;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valralin.sol.R;
import com.valralin.sol.model.TipRepository;
import com.valralin.sol.ui.main.repository.RepositoryView;
import com.valralin.sol.ui.views.EllipsisNewTextView;
import com.valralin.sol.util.DateUtil;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TipRepositoryRecyclerAdapter extends BaseRecyclerAdapterImpl<RepositoryView, TipRepository> {
    // Logcat
    private static final String TAG = LogUtil.makeLogTag(TipRepositoryRecyclerAdapter.class);

    @RootContext
    protected Context context;

    /**
     * Number of selected items, kept in step with the items' select flags by row taps and reset to
     * zero by setModifyMode(false).
     */
    private int selectedItemCount;
    private boolean modifyMode = false;

    public TipRepositoryRecyclerAdapter() {
        super(new ArrayList<TipRepository>());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root context to be an Activity.
        View tipLayoutView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_tip_repository, parent, false);
        return new TipRepositoryViewHolder(tipLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TipRepositoryViewHolder tipHolder = (TipRepositoryViewHolder) holder;
        TipRepository tipRepository = getItem(position);

        // The open-detail listener is set first and replaced below in modify mode; recycled
        // holders are reset to unselected before the mode check, so no row shows another row's
        // state.
        tipHolder.contentWrapper.setOnClickListener(v -> parentView.onItemClickListener(tipRepository));

        tipHolder.contentWrapper.setSelected(false);
        tipHolder.checkButton.setSelected(false);

        if (isModifyMode()) {
            tipHolder.contentWrapper.setSelected(tipRepository.isSelect());
            tipHolder.checkButton.setSelected(tipRepository.isSelect());
            tipHolder.contentWrapper.setOnClickListener(v -> {
                tipRepository.setSelect(!tipRepository.isSelect());
                // Rebinds the row so its checked look matches the flag.
                notifyItemChanged(position);

                // Example: selecting two rows then deselecting one sends 1, which keeps the bar
                // shown; dropping to 0 slides it away.
                if (tipRepository.isSelect()) {
                    selectedItemCount++;
                } else {
                    selectedItemCount--;
                }

                parentView.setDeleteSnackBar(selectedItemCount);
            });

            tipHolder.checkButton.setVisibility(View.VISIBLE);
        } else {
            tipHolder.checkButton.setVisibility(View.GONE);
        }

        tipHolder.subjectText.setText(tipRepository.getTip().getTitle());
        tipHolder.subjectText.setEllipsisNew(tipRepository.getTip().isNew());
        // Formats the heart time as a localized date and joins it with the category in
        // tip_repository_date.
        tipHolder.dateText.setText(context.getString(R.string.tip_repository_date,
                DateUtil.getYMDWithLocale(context, tipRepository.getTip().getHeartTimeMillis()),
                tipRepository.getTip().getCategory()));

        // Set Image Icon
        Glide.with(context).load(tipRepository.getTip().getImageUrl()).centerCrop()
                .bitmapTransform(new RoundedCornersTransformation(context,
                        (int) DimenUtil.convertDpToPx(context, 7), 0))
                .into(tipHolder.icon);
    }

    /**
     * Steps i back after each removal so the item that shifted into slot i is checked too.
     * Example: rows 0 and 1 selected; row 0 is removed, i goes to -1 then 0, and the former row 1,
     * now at 0, is removed. Ids come out in list order, and selectedItemCount is left unchanged
     * here.
     */
    public List<String> getSelectedItemsAndDelete() {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isSelect()) {
                list.add(getItem(i).getTip().getId());
                removeItem(i);
                i--;
            }
        }

        return list;
    }

    public boolean isModifyMode() {
        return modifyMode;
    }

    public void setModifyMode(boolean modifyMode) {
        this.modifyMode = modifyMode;

        // Leaving the mode clears every flag and the count, while entering keeps them. Either way,
        // all rows rebind to show or hide the check box.
        if (!modifyMode) {
            selectedItemCount = 0;
            for (int i = 0; i < getItemCount(); i++) {
                getItem(i).setSelect(false);
            }
        }

        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Looks up each row view once, when the holder is created.
     */
    public class TipRepositoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentWrapper;
        CheckBox checkButton;
        LinearLayout subjectWrapper;
        EllipsisNewTextView subjectText;
        TextView dateText;
        ImageView icon;

        public TipRepositoryViewHolder(View view) {
            super(view);
            contentWrapper = (RelativeLayout) view.findViewById(R.id.row_repository_wrapper);
            checkButton = (CheckBox) view.findViewById(R.id.row_repository_radio);
            subjectWrapper = (LinearLayout) view.findViewById(R.id.row_repository_subject_wrapper);
            subjectText = (EllipsisNewTextView) view.findViewById(R.id.row_repository_subject);
            dateText = (TextView) view.findViewById(R.id.row_repository_date);
            icon = (ImageView) view.findViewById(R.id.row_repository_icon);
        }
    }
}
