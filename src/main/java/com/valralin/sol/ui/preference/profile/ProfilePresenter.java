/*
 * Loads the profile through the user API, keeps it as shared state and drives ProfileView.
 * successGetProfile stores the Profile, and prepareAvatarDialog and changeProfilePicture read and
 * change it, so both rely on a load having finished. An avatar choice comes back over the
 * application event bus under a code unique to this presenter and is applied in onAppEventResult.
 * modifyProfile validates the form values, then sends them as a map.
 */
package com.valralin.sol.ui.preference.profile;

import android.os.Bundle;

import com.valralin.sol.R;
import com.valralin.sol.dao.UserApi;
import com.valralin.sol.model.Profile;
import com.valralin.sol.model.User;
import com.valralin.sol.util.LoginUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class ProfilePresenter extends BasePresenterImpl<ProfileView> {
    @SuppressWarnings("unused")
    private static final String TAG = LogUtil.makeLogTag(ProfilePresenter.class);

    private static final String APPEVENT_PROFILE_AVATAR_SELECT = "appevent_profile_avatar_select";
    /**
     * Null until successGetProfile runs.
     */
    private Profile profile;

    public void loadProfile() {
        networkEvent(Profile.class)
                .observable(networkService.createApi(UserApi.class).getProfile())
                .next(this::successGetProfile)
                .error(this::failGetProfile)
                .build();
    }

    private void successGetProfile(AsyncTaskResult<Profile> result) {
        this.profile = result.getResult();
        getView().renderProfileLayout(profile.getUser());
    }

    private NetworkActionError.FinishType failGetProfile(AsyncTaskResult<Profile> result) {
        // A failed load tells the network layer to finish the activity.
        return NetworkActionError.FinishType.ACTIVITY_FINISH;
    }

    public void prepareAvatarDialog() {
        // The event code adds this instance's hash, for example "appevent_profile_avatar_select" +
        // 12345. Checking first keeps repeated taps from subscribing twice.
        if (!applicationEvent.isSubscribing(APPEVENT_PROFILE_AVATAR_SELECT + this.hashCode())) {
            registerAppEvents(APPEVENT_PROFILE_AVATAR_SELECT + this.hashCode());
        }

        Bundle data = new Bundle();
        data.putString("key_return_event_code",
                APPEVENT_PROFILE_AVATAR_SELECT + this.hashCode());
        data.putInt("key_selected_avatar", profile.getUser().getAvatar());
        // The keys here must match what the avatar dialog reads. The current avatar lets it mark
        // the existing choice.
        data.putString("key_login_type", profile.getUser().getLoginType().name());

        getView().showAvatarDialog(data);
    }

    @Override
    public void onAppEventResult(String eventCode, Object data) {
        super.onAppEventResult(eventCode, data);
        // A null result is ignored. Any other result is cast to Integer and taken as the avatar
        // number.
        if (data == null) {
            return;
        }
        changeProfilePicture((Integer) data);
    }
    
    public void changeProfilePicture(int position) {
        // Changes only the local copy. The server learns of it when Save sends the avatar tag that
        // changeAvatar sets.
        profile.getUser().setAvatar(position);
        getView().changeAvatar(profile.getUser());
    }

    public void modifyProfile(
            int avatar,
            String nickname,
            int sexId,
            String birthYear,
            User.RelationStatus status) {

        // Validation stops at the first failed check, which has already shown its own error.
        if (!confirmDetailInfo(nickname, sexId, birthYear, status)) {
            return;
        }

        Map<String, Object> newInfo = new HashMap<>();
        newInfo.put("avatar", avatar);
        newInfo.put("nickname", nickname);
        // Any id other than the male button maps to FEMALE; -1 was rejected earlier.
        newInfo.put("sex", (sexId == R.id.profile_sex_male? User.Sex.MALE : User.Sex.FEMALE).name());
        newInfo.put("birthYear", birthYear);
        newInfo.put("relationStatus", status.name());

        networkEvent(String.class)
                .observable(networkService.createApi(UserApi.class).setProfile(newInfo))
                .next(result -> getView().successChangedProfile())
                .error(this::failSaveProfile)
                .enableLoading(true)
                .build();
    }

    private boolean confirmDetailInfo(
            String nickname,
            int sexId,
            String birthYear,
            User.RelationStatus status) {

        // Checks run in form order: nickname, sex, birth year, relation status.
        if (!LoginUtil.isValidNickname(context, nickname)) {
            getView().onError(context.getString(R.string.err_invalid_nickname), 0);
            return false;
        }
        if (sexId == -1) {
            getView().onError(context.getString(R.string.err_invalid_sex), 0);
            return false;
        }
        if (!LoginUtil.isValidBirthYear(birthYear)) {
            getView().onError(context.getString(R.string.err_invalid_birthyear), 0);
            return false;
        }
        if (status == null) {
            getView().onError(context.getString(R.string.err_invalid_relation_status), 0);
            return false;
        }
        return true;
    }

    private NetworkActionError.FinishType failSaveProfile(AsyncTaskResult<String> result) {
        // A failed save keeps the screen open so the user can retry.
        return NetworkActionError.FinishType.NOT_FINISH;
    }
}
