package com.valralin.sol.ui.preference.lock;

import com.valralin.sol.R;
import com.valralin.sol.service.LockService;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Builds up the passcode one key at a time and checks it against the current lock state.
 */
@EBean
public class LockPresenter extends BasePresenterImpl<LockView> {

    private static final String TAG = LogUtil.makeLogTag(LockPresenter.class);

    @Bean
    protected LockService lockService;

    // lock state
    private LockService.LockState lockState;

    // inputed password
    private String inputedPassword = "";
    /**
     * Keeps the first entry while saving, so it can be compared with the second one.
     */
    private String inputedPasswordConfirm = "";

    public void setLockState(LockService.LockState lockState) {
        this.lockState = lockState;
    }

    /**
     * Ignores the blank key, any digit once four are entered, and back when nothing has been
     * entered.
     */
    public void inputPasswordKey(String item) {
        // item is empty.
        if ("".equals(item)) {
            return;
        }

        // if password length is 4 or over.
        if (!("back".equals(item)) && inputedPassword.length() > 3) {
            return;
        }

        // if password length is 0
        if ("back".equals(item) && inputedPassword.length() <= 0) {
            return;
        }

        // delete a character for back.
        if ("back".equals(item)) {
            inputedPassword = inputedPassword.substring(0, inputedPassword.length() - 1);
        }

        // add a character.
        else {
            inputedPassword += item;
        }

        getView().applyInputedPassword(inputedPassword);
    }

    /**
     * Does nothing until exactly four digits are in.
     */
    public void checkValidInputPassword() {

        // 1) password length is not 4.
        if (inputedPassword.length() != 4) return;

        // 2) lock state is 'save', keep the first input and ask for confirmation.
        if (lockState == LockService.LockState.SAVE) {
            inputedPasswordConfirm = inputedPassword;
            inputedPassword = "";
            getView().applyInputedPassword(inputedPassword);
            getView().bindLockSaveConfirmLayout();
        }

        // 3) lock state is 'save confirm' and both inputs match, store password
        else if (lockState == LockService.LockState.SAVE_CONFIRM &&
                inputedPasswordConfirm != null &&
                inputedPasswordConfirm.equals(inputedPassword)) {

            lockService.setPassword(inputedPasswordConfirm);
            getView().resultOkFinish();
        }

        // 4) match input string and password, unless a new password is being confirmed
        else if (lockState != LockService.LockState.SAVE_CONFIRM && lockService.isMatchPassword(inputedPassword)) {
            getView().resultOkFinish();
        }

        // 5) otherwise
        else {
            // The input is cleared only after the error dialog is dismissed.
            getView().onError(context.getString(R.string.err_lock_password_not_match), (dialog, which) -> {
                inputedPassword = "";
                getView().applyInputedPassword(inputedPassword);
            });
        }
    }

}
