/*
 * Keeps the current User in memory and as a JSON string in shared preferences under pref_user.
 * getUser loads it from preferences on first use, or after initUser clears the cache.
 * setUserFromLocal replaces both copies from a server response. The login form body, user-id
 * checks and notification lookups all go through availableUser, which requires a user with both
 * uniqId and storedToken.
 */
package com.valralin.sol.service;

import android.content.Context;

import com.google.gson.Gson;
import com.valralin.sol.model.Notification;
import com.valralin.sol.model.User;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.service.CoreUserService;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import okhttp3.FormBody;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class UserService implements CoreUserService {
    private static final String TAG = LogUtil.makeLogTag(UserService.class);

    private static final String PREF_USER = "pref_user";

    @RootContext
    protected Context context;

    private User user;

    public void initUser() {
        user = null;
    }

    private User getUserFromLocal() {
        return JsonConvertUtil.convertStringToClass(SharedPrefUtil.loadStringToLocal(context, PREF_USER), User.class);
    }

    /**
     * Reads result.user from the response and returns true only when it differs from the stored
     * string, after saving the new string and re-parsing the cache. Malformed JSON or a missing
     * key is logged and returns false.
     */
    public boolean setUserFromLocal(String resultJsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(resultJsonStr);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            String userStr = resultObject.getString("user");
            String loadStr = SharedPrefUtil.loadStringToLocal(context, PREF_USER);

            if ((userStr != null) && (!userStr.equals(loadStr))) {
                SharedPrefUtil.saveStringToLocal(context, PREF_USER, userStr);
                user = JsonConvertUtil.convertStringToClass(userStr, User.class);
                return true;
            } else
                return false;
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "Exception in success created..: ", e);
            return false;
        }
    }

    public User getUser() {
        if (user == null) {
            user = getUserFromLocal();
        }

        return user;
    }

    @Override
    public String getNullableUserId() {
        User user = getUser();
        if ((user != null) && (user.getId() != null))
            return user.getId();
        else
            return "null";
    }

    public boolean availableUser() {
        User user = getUser();
        return (user != null) && (user.getUniqId() != null) && (user.getStoredToken() != null);
    }

    public boolean isMatchUserId(String userId) {
        if (!availableUser() || (userId == null)) {
            return false;
        }

        return userId.equals(getUser().getId());
    }

    @Override
    public FormBody getLoginFormBody() {
        if (!availableUser()) {
            return null;
        }

        User user = getUser();
        return new FormBody.Builder()
                .add("uniqId", user.getUniqId())
                .add("storedToken", user.getStoredToken())
                .build();
    }

    public boolean containNotificationType(Notification.Type type) {
        // A type matches by its name, which is the key used in the notifications map.
        return (type != null) && availableUser() && (getUser().getNotifications() != null) && getUser().getNotifications().containsKey(type.name());
    }

    /**
     * Uses the cached field directly, so getUser must have loaded the user first. The whole user
     * is then re-serialized with Gson and saved.
     */
    public void removeNotification(Notification.Type type) {
        user.getNotifications().remove(type.name());
        SharedPrefUtil.saveStringToLocal(context, PREF_USER, new Gson().toJson(user));
    }
}
