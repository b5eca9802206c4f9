/*
 * Decides where the app goes after the splash screen. loginBySavedUser sends the saved user's
 * uniqId and storedToken to the login API. On success, the response string is stored both as the
 * user and as the bottom menu page types before the main view opens. A 406 failure sends the view
 * to the intro. openSelectLanguage is the gate the view checks before showing the intro.
 */
package com.valralin.sol.ui.intro;

import com.valralin.sol.dao.IntroApi;
import com.valralin.sol.model.User;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.UserService;
import com.valralin.sol.service.fcm.FCMService;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.service.rx.network.NetworkActionError.FinishType;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SplashPresenter extends BasePresenterImpl<SplashView> {

    private final static String TAG = LogUtil.makeLogTag(SplashPresenter.class);

    @Bean
    protected UserService userService;

    public void registerNotificationId() {
        FCMService.registrationInstanceIdToken(context);
    }

    public void loginBySavedUser() {
        // No saved user: skip the network and go straight to the intro.
        if (!userService.availableUser()) {
            getView().startIntro();
            return;
        }

        User user = userService.getUser();
        Map<String, String> params = new HashMap<>();
        params.put("uniqId", user.getUniqId());
        params.put("storedToken", user.getStoredToken());

        try {
            networkEvent(String.class).observable(networkService
                    .createApi(IntroApi.class)
                    .login(params))
                    .next(this::successLogin)
                    .error(this::failLogin)
                    .defaultReturnType(NetworkActionError.FinishType.ACTIVITY_FINISH)
                    .build();
        } catch (Exception e) {
            // Only exceptions thrown while building the request land here; they are logged and the
            // view is not moved anywhere.
            LogUtil.LOGE(TAG, "Exception login : ", e);
        }
    }

    /**
     * Returns true only when it has opened the language page, so the caller must stop its own
     * navigation.
     */
    public boolean openSelectLanguage() {
        if (LocalizeUtil.getPrefLanguage(context) == null) {
            getView().startSelectLanguage(UrlUtil.parseSelectLanguage());
            return true;
        } else {
            return false;
        }
    }

    private void successLogin(AsyncTaskResult<String> result) {
        userService.setUserFromLocal(result.getResult());
        BottomMenuService.setPageTypes(context, result.getResult());
        getView().startMainView();
    }

    private FinishType failLogin(AsyncTaskResult<String> result) {
        // 406 Not Acceptable: the saved login is no longer valid
        if (result.getCoreError().getCode() == 406) {
            getView().startIntro();
            return FinishType.DISPOSED;
        }

        return FinishType.ACTIVITY_FINISH;
    }
}
