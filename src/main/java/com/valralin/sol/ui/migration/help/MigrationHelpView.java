/*
 * Contract the help activity implements for its presenter, adding nothing to BaseView.
 */
package com.valralin.sol.ui.migration.help;

import com.valralin.sol_core.core.BaseView;

public interface MigrationHelpView extends BaseView {
}
