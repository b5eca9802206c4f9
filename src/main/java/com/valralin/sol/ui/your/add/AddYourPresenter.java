/*
 * Validates the add/edit form input for a Your entry, sends a create or modify request, and
 * reports the outcome through AddYourView. It also deletes an entry after the view confirms, and
 * runs avatar selection through the application event bus. networkService, applicationEvent and
 * context come from the base presenter and are assigned by AddYourPresenter_.
 */
package com.valralin.sol.ui.your.add;

import android.os.Bundle;
import android.widget.Toast;

import com.valralin.sol.R;
import com.valralin.sol.dao.YourApi;
import com.valralin.sol.model.Your;
import com.valralin.sol.model.Your.RelationType;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol.util.LoginUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError.FinishType;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;

import rx.Observable;

@EBean
public class AddYourPresenter extends BasePresenterImpl<AddYourView>{

    private static final String TAG = LogUtil.makeLogTag(AddYourPresenter.class);

    private static final String APPEVENT_ADDYOUR_AVATAR_SELECT = "appevent_addyour_avatar_select";

    public void addYour(Your your, Integer avatar, String nickName,
            String birthyear, RelationType relationType, String relationDay){

        // On invalid input, confirmInfo has already shown the error, so no request is sent.
        if (!confirmInfo(avatar, nickName, birthyear, relationType, relationDay))
            return;

        Map<String,Object> params = new HashMap<>();
        params.put("avatar", avatar);
        params.put("nickname", nickName);
        params.put("birthYear", birthyear);
        params.put("relationType", relationType.name());
        // A relation day is sent only for lover-type relations; for any other type the value is an
        // empty string, whatever the user typed.
        params.put("relationday", Your.isLover(relationType) == true ? relationDay : "");

        Observable<String> yourResult;

        // An entry with an id is modified under that id, while a null entry or one without an id
        // creates a new one.
        if (your != null && your.getId() != null)
            yourResult = networkService.createApi(YourApi.class).modifyYour(your.getId(),params);
        else
            yourResult = networkService.createApi(YourApi.class).createYour(params);

        networkEvent(String.class)
            .observable(yourResult)
            .next(this :: successCreateYour)
            .error(this :: failCreateYour)
            .enableLoading(true)
            .build();

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one error
     * message at a time.
     */
    private boolean confirmInfo(Integer avatar, String nickName, String birthyear, RelationType relationType, String relationDay){

        if (avatar == null){
            getView().onError("avatar error", Toast.LENGTH_SHORT);
            return false;
        }

        if (!LoginUtil.isValidNickname(context, nickName)){
            getView().onError(context.getString(R.string.err_invalid_nickname), Toast.LENGTH_SHORT);
            return false;
        }

        if (!LoginUtil.isValidBirthYear(birthyear)){
            getView().onError(context.getString(R.string.err_invalid_birthyear), Toast.LENGTH_SHORT);
            return false;
        }

        if (relationType == null){
            getView().onError(context.getString(R.string.err_invalid_relation), Toast.LENGTH_SHORT);
            return false;
        }

        if (Your.isLover(relationType)){

            // The message depends on the type: LOVER gets the lover text, and any other lover-type
            // relation gets the husband text.
            if (!LoginUtil.isValidRelationDay(relationDay)){
                getView().onError(context.getString(
                    RelationType.LOVER.equals(relationType)?
                        R.string.err_invalid_relationday_lover : R.string.err_invalid_relationday_husband),
                    Toast.LENGTH_SHORT);
                return false;
            }
        }

        return true;
    }

    private void successCreateYour(AsyncTaskResult<String> data) {

        try {
            // The entry is read from the "your" key of the response string. Any exception is
            // swallowed, so a bad response means onFinishAddYour is never called.
            Your your = JsonConvertUtil.convertStringToClass(data.getResult(), "your", Your.class);

            getView().onFinishAddYour(your);
        } catch (Exception e) {
        }
    }

    private FinishType failCreateYour(AsyncTaskResult<String> data) {

        // Only these two server messages are shown here and reported as DISPOSED; any other error
        // returns NOT_FINISH without a message from this method.
        if ("maxyourfalse".equals(data.getCoreError().getMessage())){
            getView().onError(context.getString(R.string.err_max_your), Toast.LENGTH_SHORT);
            return FinishType.DISPOSED;
        }
        else if ("nicknamefalse".equals(data.getCoreError().getMessage())){
            getView().onError(context.getString(R.string.err_duplicate_nickname), Toast.LENGTH_SHORT);
            return FinishType.DISPOSED;
        }

        return FinishType.NOT_FINISH;
    }

    public void removeYour(Your your){

        // An entry without an id has nothing to delete on the server, so no confirmation is shown.
        if (your.getId() == null)
            return;

        // The delete request is built and sent only when the view calls back from its confirmation
        // dialog.
        getView().alertRemove((dialogInterface, i) ->
            networkEvent(Void.class)
                .observable(networkService.createApi(YourApi.class).deleteYour(your.getId()))

                .next(data -> getView().onFinishRemoveYour())
                .error(this :: failRemoveYour)

                .enableLoading(true)
                .build());
    }

    private FinishType failRemoveYour(AsyncTaskResult<Void> result) {

        return FinishType.NOT_FINISH;
    }

    public void prepareAvatarDialog(int avatar){

        // Adding hashCode gives each presenter instance its own event code, and the subscription
        // is registered only once per code.
        if (!applicationEvent.isSubscribing(APPEVENT_ADDYOUR_AVATAR_SELECT + this.hashCode()))
            registerAppEvents(APPEVENT_ADDYOUR_AVATAR_SELECT + this.hashCode());

        Bundle bundle = new Bundle();
        // The dialog gets the code to reply on and the current avatar to preselect.
        bundle.putString("key_return_event_code", APPEVENT_ADDYOUR_AVATAR_SELECT + this.hashCode());
        bundle.putInt("key_selected_avatar", avatar);
        getView().showAvatarDialog(bundle);
    }

    @Override
    public void onAppEventResult(String eventCode, Object value){
        // Any event reaching this method is treated as an avatar choice, and a null value becomes
        // avatar 0.
        super.onAppEventResult(eventCode, value);

        //change avatar
        getView().changeAvatar(value == null ? 0 : (Integer)value);
    }

}
