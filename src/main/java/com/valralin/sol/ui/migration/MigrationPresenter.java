/*
 * Runs the import. forwardingIntent either hands the intent to a component already subscribed to
 * incoming messages or prepares this screen. parseUrl confirms the session by logging in again,
 * then builds the page URL from the shared file, and onAppEventResult handles the page's add
 * requests. migrationFilePath is shared state: parseUrl sets it and the add-message handler reads
 * it, so that handler relies on parseUrl having run.
 */
package com.valralin.sol.ui.migration;

import android.content.Intent;
import android.net.Uri;

import com.valralin.sol.R;
import com.valralin.sol.dao.IntroApi;
import com.valralin.sol.model.User;
import com.valralin.sol.service.UserService;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol.util.MigrationUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

import rx.functions.Action1;

@EBean
public class MigrationPresenter extends BasePresenterImpl<MigrationView> {

  private static final String TAG = LogUtil.makeLogTag(MigrationPresenter.class);

  @Bean
  protected UserService userService;

  private Uri migrationFilePath;

  public boolean isAvailableUser() {
    return userService.availableUser();
  }

  public void forwardingIntent(Intent intent) {
    // If another component listens for this event, the intent goes there and this screen closes.
    // Otherwise event names get the view's hashCode as a suffix, e.g. appevent_add_message12345,
    // matching the names the bridge sends so that only this instance reacts.
    if (applicationEvent.isSubscribing("appevent_receive_message")) {
      sendAppEvent("appevent_receive_message", intent);
      getView().close();
    } else {
      registerAppEvents("appevent_add_message" + getView().hashCode(),
          "appevent_add_your" + getView().hashCode());
      getView().setRuntimePermissions();
    }
  }

  public void parseUrl(Intent intent) {
    preSessionCheck((AsyncTaskResult<String> stringAsyncTaskResult) -> {
      this.migrationFilePath = MigrationUtil.getFileUri(intent);
      String nickname = null;
      // With no file URI in the intent, nothing is rendered and the page never loads.
      if (this.migrationFilePath == null) {
        return;
      }

      nickname = MigrationUtil.getName(context, this.migrationFilePath);

      // Falls back to the localized default when no name can be read from the file.
      if (nickname == null) {
        nickname = context.getString(R.string.your);
      }

      // URLEncoder turns a space into +, so the nickname Kim Lee ends the URL with
      // yourNickname=Kim+Lee.
      try {
        getView().renderWebView(LocalizeUtil.getHostUrl(context) + "/api/"
            + userService.getUser().getId() + "/message/add?yourNickname="
            + URLEncoder.encode(nickname, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        // NOP
      }
    });
  }

  private void preSessionCheck(Action1<AsyncTaskResult<String>> success) {
    networkService.bindUserService(userService);
    // Needs a logged-in user; bindContentLayout checks for one before the flow reaches here.
    User user = userService.getUser();
    Map<String, String> loginData = new HashMap<>();
    loginData.put("uniqId", user.getUniqId());
    loginData.put("storedToken", user.getStoredToken());

    try {
      networkEvent(String.class)
          .observable(networkService.createApi(IntroApi.class).login(loginData))
          .next(success)
          .error(error -> {
            getView().onError(context.getString(R.string.err_session_expired), 1);
            return NetworkActionError.FinishType.DISPOSED;
          })
          .defaultReturnType(NetworkActionError.FinishType.ACTIVITY_FINISH)
          .build();
    } catch (Exception e) {
      LogUtil.LOGE(TAG, "Exception login : ", e);
    }
  }

  @Override
  public void onAppEventResult(String eventName, Object result) {
    super.onAppEventResult(eventName, result);
    try {
      // The result must be a JSON string: add-message reads its yourId, and add-your converts the
      // whole object to a map. Malformed input throws and is dropped by the catch.
      if (("appevent_add_message" + getView().hashCode()).equals(eventName)) {
        MigrationUtil.addMessage(context,
            networkEvent(String.class),
            userService.getNullableUserId(),
            new JSONObject((String) result).getString("yourId"),
            migrationFilePath,
            getView());

      } else if (("appevent_add_your" + getView().hashCode()).equals(eventName)) {
        MigrationUtil.addYour(context,
            networkEvent(String.class),
            JsonConvertUtil.convertJsonObjectToObjectMap((String) result),
            getView());
      }
    } catch (Exception e) {
      // no-op
    }
  }

  public void relogin(Action1<AsyncTaskResult<String>> success) {
    try {
      // The success callback itself is sent as the event payload.
      applicationEvent.send("appevent_user_relogin", success);
    } catch (Exception e) {
      // no op
    }
  }
}
