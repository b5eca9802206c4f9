/*
 * Adapter for the report list that draws each report as a row and runs a modify mode in which taps
 * select rows instead of opening them. Each report carries its own selected flag, and the adapter
 * keeps a running count of selections that it reports to the parent view so the delete bar can
 * follow. getSelectedItemsAndDelete collects and removes the selected rows, and
 * setModifyMode(false) clears every flag and the count.
 */
package com.valralin.sol.ui.main.repository.report;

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

import com.valralin.sol.R;
import com.valralin.sol.model.ReportRepository;
import com.valralin.sol.ui.main.repository.RepositoryView;
import com.valralin.sol.ui.views.EllipsisNewTextView;
import com.valralin.sol.util.DateUtil;
import com.valralin.sol_core.service.NetworkImageService;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ReportRepositoryRecyclerAdapter extends BaseRecyclerAdapterImpl<RepositoryView, ReportRepository> {

    private final static String TAG = LogUtil.makeLogTag(ReportRepositoryRecyclerAdapter.class);

    private boolean modifyMode = false;
    /**
     * Number of rows currently selected; raised and lowered by row taps and zeroed when modify
     * mode ends.
     */
    private int selectedItemCount;
    @RootContext
    protected Context context;

    public ReportRepositoryRecyclerAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root context is cast to Activity for its inflater, so the adapter must be built from
        // an Activity.
        return new ReportRepositoryViewHolder(
                ((Activity) context)
                        .getLayoutInflater()
                        .inflate(R.layout.row_repository, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportRepositoryViewHolder reportRepositoryViewHolder =
                (ReportRepositoryViewHolder) holder;
        ReportRepository report = getItem(position);

        // Holders are reused, so the open-on-tap listener and unselected state are set first and
        // then overridden in modify mode.
        reportRepositoryViewHolder.contentWrapper.setOnClickListener(
                (View v) -> parentView.onItemClickListener(report));
        reportRepositoryViewHolder.contentWrapper.setSelected(false);
        reportRepositoryViewHolder.checkButton.setSelected(false);
        if (isModifyMode()) {
            reportRepositoryViewHolder.contentWrapper.setSelected(report.isSelect());
            reportRepositoryViewHolder.checkButton.setSelected(report.isSelect());
            // In modify mode a tap flips the report's flag, redraws its row and moves the count by
            // one. With rows A and B selected the count is 2 and the bar shows 2; tapping A again
            // drops it to 1.
            reportRepositoryViewHolder.contentWrapper.setOnClickListener(
                    (View v) -> {
                        report.setSelect(!report.isSelect());
                        notifyItemChanged(position);
                        if (report.isSelect()) {
                            selectedItemCount++;
                        } else {
                            selectedItemCount--;
                        }
                        parentView.setDeleteSnackBar(selectedItemCount);
                    });
            reportRepositoryViewHolder.checkButton.setVisibility(View.VISIBLE);
        } else {
            reportRepositoryViewHolder.checkButton.setVisibility(View.GONE);
        }
        reportRepositoryViewHolder.subjectText.setText(report.getDescription());
        // Unread reports get the new marker on their subject.
        reportRepositoryViewHolder.subjectText.setEllipsisNew(!report.isRead());
        reportRepositoryViewHolder.dateText.setText(
                DateUtil.getYMDWithLocale(context, report.getCreateTimeMillis()));
        // When a nickname is present, a formatted suffix with it is appended after the date.
        if (report.getYourNickname() != null) {
            reportRepositoryViewHolder.dateText.append(
                    context.getString(R.string.report_repository_date, report.getYourNickname()));
        }

        // The icon URL is the host plus a path ending in the lowercased type and .png, so type ABC
        // loads .../images/report_repository/abc.png; Locale.ENGLISH keeps the lowercasing the
        // same in every device locale.
        new NetworkImageService.Builder()
                .with(context)
                .into(reportRepositoryViewHolder.icon)
                .url(LocalizeUtil.getHostUrl(context)
                        + "/images/report_repository/"
                        + report.getType().toLowerCase(Locale.ENGLISH) + ".png")
                .build();
    }

    public List<String> getSelectedItemsAndDelete() {
        List<String> selectedItemList = new ArrayList<>();
        // After removing index i the next row shifts into i, so i steps back to recheck that slot.
        // With A and B selected and C not: A is taken at 0, B then sits at 0 and is taken, C
        // stays, and the result holds A's and B's ids. The selected count isn't changed here.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isSelect()) {
                selectedItemList.add(getItem(i).getId());
                removeItem(i);
                i--;
            }
        }
        return selectedItemList;
    }

    public boolean isModifyMode() {
        return modifyMode;
    }

    public void setModifyMode(boolean modifyMode) {
        this.modifyMode = modifyMode;
        // Leaving modify mode clears the count and every row's flag; in both directions every row
        // is redrawn so check boxes appear or vanish.
        if (!this.modifyMode) {
            selectedItemCount = 0;
            for (int i = 0; i < getItemCount(); i++) {
                getItem(i).setSelect(false);
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Holds the row views, looked up once per inflated row.
     */
    public class ReportRepositoryViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkButton;
        LinearLayout subjectWrapper;
        RelativeLayout contentWrapper;
        EllipsisNewTextView subjectText;
        TextView dateText;
        ImageView icon;

        public ReportRepositoryViewHolder(View view) {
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
