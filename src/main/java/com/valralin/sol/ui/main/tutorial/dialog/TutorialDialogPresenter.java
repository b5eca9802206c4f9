/*
 * Presenter for the tutorial dialog. It reads the current user's energy from UserService and
 * pushes it to the view for the confirm label. On completion it sends the tutorial-complete app
 * event with the value true.
 */
package com.valralin.sol.ui.main.tutorial.dialog;

import com.valralin.sol.service.UserService;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class TutorialDialogPresenter extends BasePresenterImpl<TutorialDialogView> {

    private static final String TAG = LogUtil.makeLogTag(TutorialDialogPresenter.class);

    @Bean
    protected UserService userService;

    public void setUserCoinConfirm() {
        // Delivers the energy synchronously through the view's bindConfirmBtn. It relies on the
        // view being attached and a user being available.
        getView().bindConfirmBtn(userService.getUser().getEnergy());
    }

    public void finishTutorial() {
        sendAppEvent("appevent_tutorial_complete", true);
    }

}
