/*
 * Presenter that loads the user's profile for the invite screen and launches the share action from
 * it. loadInviteFriend issues a profile request with a loading indicator. On success the profile
 * is kept in a field and its user is passed to the view; on failure the handler returns a finish
 * type asking that the activity be finished. inviteFriend reads the kept profile, so it only
 * shares after a successful load.
 */
package com.valralin.sol.ui.invite;

import com.valralin.sol.dao.UserApi;
import com.valralin.sol.model.Profile;
import com.valralin.sol.util.ActionUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class InviteFriendPresenter extends BasePresenterImpl<InviteFriendView> {
    private static final String TAG = LogUtil.makeLogTag(InviteFriendPresenter.class);

    private Profile profile;

    public void loadInviteFriend() {
        networkEvent(Profile.class)
                .observable(networkService.createApi(UserApi.class).getProfile())
                .next(this::successGetProfile)
                .error(this::failGetProfile)
                .enableLoading(true)
                .build();
    }


    private void successGetProfile(AsyncTaskResult<Profile> result) {
        // Kept so that a later inviteFriend call can read the invite message and URL from the same
        // response.
        profile = result.getResult();
        getView().renderInviteInfoLayout(result.getResult().getUser());
    }

    private NetworkActionError.FinishType failGetProfile(AsyncTaskResult<Profile> result) {
        return NetworkActionError.FinishType.ACTIVITY_FINISH;
    }

    public void inviteFriend() {
        try {
            ActionUtil.inviteFriend(context, profile.getUser().getInviteMessage(), profile.getUser().getInviteUrl());
        } catch(Exception e) {
            // Invitation failures are ignored (e.g. profile not loaded yet)
        }
    }
}
