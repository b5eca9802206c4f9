/*
 * View contract that adds an onResume callback to BaseView.
 */
package com.valralin.sol.ui.main;

import com.valralin.sol_core.core.BaseView;

public interface PageStateView extends BaseView {
  void onResume();
}
