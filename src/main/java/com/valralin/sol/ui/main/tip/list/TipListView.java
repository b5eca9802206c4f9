/*
 * Marker contract for the tip list screen. It adds nothing to BaseView.
 */
package com.valralin.sol.ui.main.tip.list;

import com.valralin.sol_core.core.BaseView;

public interface TipListView extends BaseView {
}
