/*
 * Runs the sign-out request and steers the screen through its outcome. doSignOut blocks the back
 * key and then builds a network event that posts the delete with the reason, with a loading
 * indicator shown. On success it unblocks back, logs out locally and asks the view to show
 * completion. On failure it returns ACTIVITY_FINISH, which is passed back to the network event.
 */
package com.valralin.sol.ui.preference.signout;

import com.valralin.sol.dao.UserApi;
import com.valralin.sol.util.LoginUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class SignOutPresenter extends BasePresenterImpl<SignOutView> {
    private static final String TAG = LogUtil.makeLogTag(SignOutPresenter.class);
    private static final String NETEVENT_SIGNOUT = "netevent_signout";

    public void doSignOut(String reason) {
        // Blocked before the request starts so the user cannot leave while the delete is in
        // flight.
        getView().setPreventBackpressed(true);
        networkEvent(String.class)
                .observable(networkService.createApi(UserApi.class).delete(reason))
                .next(this::successSignOut)
                .error(this::failSignOut)
                .uniqueKey(NETEVENT_SIGNOUT)
                .enableLoading(true)
                .build();
    }

    private void successSignOut(AsyncTaskResult<String> result) {
        // Unblocked before the completion alert so the screen can be left again.
        getView().setPreventBackpressed(false);
        LoginUtil.logout(context);
        getView().goLogin();
    }

    private NetworkActionError.FinishType failSignOut(AsyncTaskResult<String> result) {
        return NetworkActionError.FinishType.ACTIVITY_FINISH;
    }

    /**
     * Sends a restart event through the application event channel with a true payload.
     */
    public void restartApplication() {
        applicationEvent.send("core_event_restart_application", true);
    }
}
