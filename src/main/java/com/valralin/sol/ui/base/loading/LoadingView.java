/*
 * View contract that lets the presenter replace the loading message.
 */
package com.valralin.sol.ui.base.loading;

import com.valralin.sol_core.core.BaseView;

public interface LoadingView extends BaseView {
    void changeLoadingDescription(String tip, String tipExtra);
}
