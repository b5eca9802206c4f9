/*
 * Callbacks the presenter uses to show a step animated in place or as the closing dialog.
 */
package com.valralin.sol.ui.main.tutorial;

import com.valralin.sol.model.Tutorial;
import com.valralin.sol_core.core.BaseView;

public interface MainTutorialView extends BaseView {

    void onNextTutorial(Tutorial tutorial);

    void showTutorialDialog(Tutorial tutorial);

}
