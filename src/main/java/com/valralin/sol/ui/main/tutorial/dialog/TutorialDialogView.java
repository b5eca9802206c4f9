/*
 * View contract that receives the user's energy for the dialog's confirm button.
 */
package com.valralin.sol.ui.main.tutorial.dialog;

import com.valralin.sol_core.core.BaseView;

public interface TutorialDialogView extends BaseView {

    void bindConfirmBtn(int energy);
}
