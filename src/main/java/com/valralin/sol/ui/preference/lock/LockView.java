/*
 * Calls the presenter makes on the lock screen; it also extends the recycler listener typed to
 * String keypad items.
 */
package com.valralin.sol.ui.preference.lock;

import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;

public interface LockView extends BaseView, BaseRecyclerListener<String> {

    void bindLockSaveConfirmLayout();

    void applyInputedPassword(String password);

    void resultOkFinish();
}
