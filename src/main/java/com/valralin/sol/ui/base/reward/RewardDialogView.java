/*
 * View contract for the reward dialog that declares no methods of its own.
 */
package com.valralin.sol.ui.base.reward;

import com.valralin.sol_core.core.BaseView;

public interface RewardDialogView extends BaseView {
}
