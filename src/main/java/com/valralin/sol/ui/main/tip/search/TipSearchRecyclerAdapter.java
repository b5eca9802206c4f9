/*
 * Backs a RecyclerView of search keywords: it keeps itemList in step with a new keyword list,
 * keeps a most-recent-first history of at most twelve entries, and sends row clicks and deletes to
 * parentView. Except for the first load and clear, changes go through the base class's addItem and
 * removeItem at given positions rather than a full reset.
 */
package com.valralin.sol.ui.main.tip.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TipSearchRecyclerAdapter extends BaseRecyclerAdapterImpl<TipSearchView, String> {

    private static final String TAG = LogUtil.makeLogTag(TipSearchRecyclerAdapter.class);

    @RootContext
    protected Context context;

    /**
     * Read only at bind time, so changing it affects rows bound afterwards; rows already on screen
     * keep their delete button state until they are rebound.
     */
    private boolean enableDelete;

    public TipSearchRecyclerAdapter() {
        super(new ArrayList<>());
    }

    /**
     * Reconciles position by position: an unequal string at index i is replaced there, extra new
     * strings are appended, and leftover old rows are removed from the tail. For old [a, b, c] and
     * new [a, x], index 0 matches, index 1 becomes x, and one removal at index 2 leaves [a, x].
     * Duplicates inside searchs are kept as given.
     */
    public void setSearchsWithoutDuplication(List<String> searchs) {
        // 최초 데이터 삽입
        if (itemList.size() == 0) {
            setItemList(searchs);
            return;
        }

        int newSize = searchs.size();
        List oldList = new ArrayList<>(itemList);

        for (int i=0; i<newSize; i++) {
            String newObject = searchs.get(i);

            if (i >= oldList.size()) {
                addItem(newObject);
                continue;
            }

            if (!newObject.equals(oldList.get(i))) {
                removeItem(i);
                addItem(newObject, i);
            }
        }

        // 남은 이전 항목 제거
        for (int i=newSize; i<oldList.size(); i++) {
            removeItem(newSize);
        }
    }

    public void addSearchKeyword(String keyword) {
        // Removing first moves an existing keyword to the top instead of listing it twice, and the
        // size check then sees the shortened list.
        removeSearchKeyword(keyword);

        // With twelve rows and a new keyword, index 11 is dropped and the keyword enters at index
        // 0, so the count stays twelve.
        if (getItemCount() >= 12) {
            removeItem(getItemCount() - 1);
        }
        addItem(keyword, 0);
    }

    public void removeSearchKeyword(String keyword) {
        // indexOf matches by equals and finds only the first occurrence; an absent keyword changes
        // nothing.
        int index = itemList.indexOf(keyword);
        if (index < 0) {
            return;
        }
        removeItem(index);
    }

    public void enableDeleteBtn(boolean enable) {
        enableDelete = enable;
    }

    public void clear() {
        // The size is read before clearing because the notification needs the old range; an empty
        // list notifies a range of zero.
        int size = itemList.size();
        itemList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TipSearchViewHolder(LayoutInflater.from(context).inflate(R.layout.row_tip_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Any failure while binding leaves the row partly bound and nothing is reported.
        try {
            final TipSearchViewHolder searchViewHolder = (TipSearchViewHolder) viewHolder;
            final String keyword = itemList.get(position);
            searchViewHolder.searchText.setText(keyword);
            searchViewHolder.itemView.setOnClickListener((v) -> parentView.onItemClickListener(keyword));
            if (enableDelete) {
                // Posted so it runs after this bind, which gives the new text a chance to be laid
                // out; the callee still copes with a missing layout.
                searchViewHolder.searchText.post(() -> setCompoundDrawableIcon(searchViewHolder.searchText));
                searchViewHolder.searchDelete.setOnClickListener((v) -> {
                    removeSearchKeyword(keyword);
                    parentView.removeSearchHistory(keyword);
                });
                searchViewHolder.searchDelete.setVisibility(View.VISIBLE);
            } else {
                searchViewHolder.searchDelete.setVisibility(View.GONE);
            }
        } catch (Exception e) { }
    }

    public class TipSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView searchText;
        private ImageView searchDelete;

        public TipSearchViewHolder(View itemView) {
            super(itemView);

            searchText = (TextView) itemView.findViewById(R.id.row_tip_search_text);
            searchDelete = (ImageView) itemView.findViewById(R.id.row_tip_search_delete);
        }
    }

    private void setCompoundDrawableIcon(TextView searchText) {
        // Right padding is 26.67dp normally and 16.67dp when the last line is ellipsized; at
        // density 3 the int casts give 80px and 50px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.67f, context.getResources().getDisplayMetrics());
        if (searchText.getLayout() != null) {
            int lineCount = searchText.getLayout().getLineCount();
            if (lineCount > 0 && searchText.getLayout().getEllipsisCount(lineCount-1) > 0) {
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.67f, context.getResources().getDisplayMetrics());
            }
        }

        searchText.setPadding(0, 0, padding, 0);
    }
}
