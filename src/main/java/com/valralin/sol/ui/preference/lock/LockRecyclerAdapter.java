/*
 * Keypad adapter for twelve cells, shown three per row by the activity's grid: digits 1 to 9, a
 * blank, 0 and back. Each item string picks a view type, and the view holder adds an icon or a
 * text view into the inflated row. Binding attaches a click that passes the item string to
 * parentView.onItemClickListener, except on the blank cell.
 */
package com.valralin.sol.ui.preference.lock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.BaseTextView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerAdapterImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LockRecyclerAdapter extends BaseRecyclerAdapterImpl<LockView, String> {

    private static final String TAG = LogUtil.makeLogTag(LockRecyclerAdapter.class);

    // keypad items
    private final static String KEYPAD_BACK = "back";
    /**
     * The presenter ignores an empty key and removes one digit on the literal "back", so both
     * strings have to stay as they are.
     */
    private final static String KEYPAD_BLANK = "";
    private String[] keypads = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            KEYPAD_BLANK, "0", KEYPAD_BACK
    };

    // row types
    private final static int ROW_KEYPAD_NUMBER = 0;
    private final static int ROW_KEYPAD_BACK = 1;
    private final static int ROW_KEYPAD_BLANK = 2;

    @RootContext
    protected Context context;

    public LockRecyclerAdapter() {
        super();
        // The list is filled here, before the context field is assigned, so nothing in this
        // constructor may use context.
        setItemList(new ArrayList<String>(Arrays.asList(keypads)));
    }

    @Override
    public int getItemViewType(int position) {
        // An empty string is the blank cell; only the exact "back" string gives the back type, and
        // anything else counts as a number.
        if (getItem(position).length() == 0) {
            return ROW_KEYPAD_BLANK;
        }

        else if (KEYPAD_BACK.equals(getItem(position))) {
            return ROW_KEYPAD_BACK;
        }

        return ROW_KEYPAD_NUMBER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.row_keypad, parent, false);
        // Each cell is at least a quarter of the grid's measured height, so four rows fill it; 800
        // px gives 200 px, and an unmeasured parent (0) sets no minimum.
        viewGroup.setMinimumHeight(parent.getMeasuredHeight() / 4);

        return new LockViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The blank type falls through both branches below, so it shows nothing and has no click
        // listener.
        LockViewHolder lockViewHolder = (LockViewHolder) holder;

        final String item = getItem(position);

        // back item
        if (getItemViewType(position) == ROW_KEYPAD_BACK) {
            lockViewHolder.backKey.setImageResource(R.drawable.icon_preference_lock_back);
            lockViewHolder.itemView.setOnClickListener(view -> parentView.onItemClickListener(item));
        }

        // number item
        if (getItemViewType(position) == ROW_KEYPAD_NUMBER) {
            lockViewHolder.keypad.setText(item);
            lockViewHolder.itemView.setOnClickListener(view -> parentView.onItemClickListener(item));
        }
    }

    public class LockViewHolder extends RecyclerView.ViewHolder {

        private TextView keypad;
        private ImageView backKey;

        public LockViewHolder(ViewGroup parent, int viewType) {
            super(parent);

            // Only the matching field is created and the other stays null; the blank type gets
            // neither.
            if (viewType == ROW_KEYPAD_BACK) {
                backKey = new ImageView(context);

                // 32 dp is converted to pixels, e.g. 64 px at a density of 2.
                parent.addView(backKey, new LinearLayout.LayoutParams(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics())));
            }

            if  (viewType == ROW_KEYPAD_NUMBER) {
                keypad = new BaseTextView(context, null, R.style.font_27_2e2e33, "NanumBarunGothic.otf", 1);
                parent.addView(keypad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
