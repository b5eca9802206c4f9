/*
 * Contract between the presenter, adapter and fragment: the presenter pushes the loaded list and
 * modify or delete results, and the adapter reports add-row clicks through the inherited listener
 * and entry clicks with their avatar view.
 */
package com.valralin.sol.ui.your.list;

import android.widget.ImageView;

import com.valralin.sol.model.Your;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;

import java.util.List;

public interface YourListView extends BaseView, BaseRecyclerListener<Your> {
    void bindYourList(List<Your> yours);

    void modifyYour(Your your);

    void deleteYour(Your your);

    void onItemClickListener(Your your, ImageView icon);
}
