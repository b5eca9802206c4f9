/*
 * Lets the presenter open the about dialog: true for service terms, false for privacy.
 */
package com.valralin.sol.ui.preference.version;

import com.valralin.sol_core.core.BaseView;

public interface VersionView
        extends BaseView{
    void showAboutDialog(boolean isService);
}
