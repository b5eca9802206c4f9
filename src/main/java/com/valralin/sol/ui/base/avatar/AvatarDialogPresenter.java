/*
 * Loads the number of avatars from the server, builds one Avatar per index with the current one
 * marked, and pushes the list to the view. For social accounts it also picks the preview URL and
 * shows the picture panel. A failed request shows an alert whose button closes the dialog.
 * selectAvatar passes the user's final choice on as an app event.
 */
package com.valralin.sol.ui.base.avatar;

import com.valralin.sol.R;
import com.valralin.sol.dao.YourApi;
import com.valralin.sol.model.Avatar;
import com.valralin.sol.service.UserService;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class AvatarDialogPresenter extends BasePresenterImpl<AvatarDialogView> {
    private static final String TAG = LogUtil.makeLogTag(AvatarDialogPresenter.class);

    @Bean
    protected UserService userService;

    public void loadAvatar(int selectedPosition, boolean isSocialUser) {
        // The response body is read as a string and parsed in successGetAvatarCnt.
        networkEvent(String.class)
                .observable(networkService.createApi(YourApi.class).getAvatarCount())
                .next(result -> successGetAvatarCnt(result, selectedPosition, isSocialUser))
                .error(this::failAvatarDialog)
                .build();
    }

    private void successGetAvatarCnt(AsyncTaskResult<String> result, int selectedPosition, boolean isSocialUser) {
        List<Avatar> avatarList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(result.getResult());
            // The count is read from the "avatar" field of the "result" object.
            int maxAvatar = jsonObject.getJSONObject("result").getInt("avatar");

            // For example, a count of 3 and selectedPosition 1 gives avatars 0, 1 and 2 with only
            // 1 selected; with -1, none is selected.
            for (int i = 0; i < maxAvatar; i++) {
                avatarList.add(new Avatar(i, (i == selectedPosition)));
            }
        } catch (JSONException e) { }

        // If the body does not parse, the list bound here is empty.
        getView().bindAvatarList(avatarList);

        if (!isSocialUser) {
            return;
        }

        // -1 means the profile picture, so the current user's photo path is used; any other
        // position uses that avatar's URL.
        getView().renderProfilePicture(
                (selectedPosition == -1)
                        ? LocalizeUtil.getHostUrl(context) + "/api/" + userService.getUser().getId() + "/profile/photo"
                        : Avatar.getAvatarUrl(context, selectedPosition, userService.getUser().getId()));

        getView().enablePictureLayout();
    }

    private NetworkActionError.FinishType failAvatarDialog(AsyncTaskResult<String> result) {
        AlertUtil.defaultAlert(context,
                context.getResources().getString(R.string.err_known),
                (dialogInterface, i) -> {
                    getView().getDialog().dismiss();
                });

        // DISPOSED is returned to the network event builder as the finish type of this error.
        return NetworkActionError.FinishType.DISPOSED;
    }

    /**
     * Passes eventCode and the position, -1 for the profile picture, on to sendAppEvent.
     */
    public void selectAvatar(String eventCode, int selectedAvatar) {
        sendAppEvent(eventCode, selectedAvatar);
    }
}
