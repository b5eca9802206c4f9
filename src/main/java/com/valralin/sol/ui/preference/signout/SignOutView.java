/*
 * Callbacks the sign-out presenter uses to control the back key, the button and the completion
 * step.
 */
package com.valralin.sol.ui.preference.signout;

import com.valralin.sol_core.core.BaseView;

public interface SignOutView extends BaseView {
    void setPreventBackpressed(boolean preventBackpressed);

    void enableClickBtn();

    void goLogin();
}
