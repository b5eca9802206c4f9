/*
 * Presenter for the migration help screen, adding nothing to BasePresenterImpl.
 */
package com.valralin.sol.ui.migration.help;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;

import org.androidannotations.annotations.EBean;

@EBean
public class MigrationHelpPresenter extends BasePresenterImpl<MigrationHelpView> {
}
