/*
 * Collects a consent checkbox and a free-text reason, checks both, asks for one last confirmation,
 * and then hands the reason to the presenter, which sends the delete request. While the dialog is
 * open the sign-out button is unclickable. Cancelling or dismissing the dialog makes it clickable
 * again through enableClickBtn, while confirming leaves it disabled. The presenter turns back-key
 * blocking on through setPreventBackpressed and, after success, calls goLogin, whose alert button
 * asks the presenter to restart the application.
 */
package com.valralin.sol.ui.preference.signout;

import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_signout)
public class SignOutActivity
        extends BaseActivity<SignOutPresenter>
        implements SignOutView {
    private static final String TAG = LogUtil.makeLogTag(SignOutActivity.class);

    @ViewById(R.id.signout_allow_checkbox)
    protected CheckBox allowCheckbox;

    @ViewById(R.id.signout_reason_edittext)
    protected EditText reasonText;

    @ViewById(R.id.signout_btn)
    protected TextView signOutBtn;

    //region PRIVATE 변수

    private boolean preventBackpressed = false;

    //endregion //PRIVATE 변수

    //region ABSTRACT-IMPL

    @Override
    protected void onCreatePresenter(@Bean SignOutPresenter presenter) {
        super.onCreatePresenter(presenter);
    }
    //endregion //ABSTRACT-IMPL

    @Override
    public void bindContentLayout() {
        // Called from onViewChanged once the views are bound, so the toolbar is set up after the
        // layout exists.
        setSupportActionBar(R.layout.toolbar_back_center, getString(R.string.preference_signout));
    }

    //region BACKPRESS

    @Override
    public void onBackPressed() {
        // The presenter sets the flag when sign-out starts and clears it only on success, so until
        // then the back key is swallowed.
        if(preventBackpressed) return;
        super.onBackPressed();
    }

    @Override
    public void setPreventBackpressed(boolean preventBackpressed) {
        this.preventBackpressed = preventBackpressed;
    }
    //endregion //BACKPRESS

    //region UI EVENT

    @Click(R.id.signout_btn)
    protected void onClickSignOut(){
        String reason = reasonText.getText().toString();
        // The consent check runs before the reason check, so when both are missing only the
        // consent error is shown.
        if(!allowCheckbox.isChecked()) {
            AlertUtil.defaultAlert(
                    this,
                    getString(R.string.err_signout_check)
            );
            return;
        }
        // An empty field gives length 0 and stops here. A reason made only of spaces has a length
        // above zero and passes.
        if(reason == null || reason.length() == 0) {
            AlertUtil.defaultAlert(
                    this,
                    getString(R.string.err_signout_reason)
            );
            return;
        }
        // Disabled before the dialog opens so a second tap cannot stack another confirmation.
        // Confirming keeps it disabled while the request runs.
        signOutBtn.setClickable(false);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.signout_last_confirm))
                .setPositiveButton(
                        getString(R.string.confirm),
                        (di, i) -> presenter.doSignOut(reason)
                )
                .setNegativeButton(
                        getString(R.string.cancel),
                        (di, i) -> {
                            // Without this the button would stay unclickable after the user
                            // declines.
                            enableClickBtn();
                            di.dismiss();
                        }
                )
                .setOnCancelListener(
                        di -> {
                            // Covers closing the dialog by back key or an outside touch, which
                            // skips both buttons and would otherwise leave the button disabled.
                            enableClickBtn();
                            di.dismiss();
                        }
                )
                .show();
    }

    @Override
    public void enableClickBtn() {
        signOutBtn.setClickable(true);
    }

    @Click(R.id.signout_allow_checkbox_layout)
    protected void onChangeCheckBox(){
        // Lets a tap anywhere on the surrounding row flip the checkbox, not only a tap on the box
        // itself.
        allowCheckbox.setChecked(!allowCheckbox.isChecked());
    }
    //endregion //UI EVENT

    //region NETWORK EVENT

    @Override
    public void goLogin() {
        // Reached only after the presenter has logged out locally. The alert's button triggers the
        // application restart.
        AlertUtil.defaultAlert(
                this,
                getString(R.string.signout_complete),
                (di,i) -> presenter.restartApplication()
        );
    }
    //endregion //NETWORK EVENT
}
