/*
 * Runs the app's process-wide startup. It keeps itself in a static field so other code can reach
 * it, initializes the Kakao and Line SDKs and the logging service, installs a cookie handler, and
 * asks for a deferred Facebook app link to capture a referrer. It then creates the default
 * notification channel. getSolContext throws until onCreate has stored the instance, and throws
 * again after onTerminate clears it. The app-link callback saves the referrer to shared
 * preferences before announcing it on the application event bus.
 */
package com.valralin.sol;

import android.app.Activity;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.applinks.AppLinkData;
import com.kakao.auth.KakaoSDK;
import com.valralin.sol.service.adapter.KakaoSDKAdapter;
import com.valralin.sol.service.fcm.NotificationChannelManager;
import com.valralin.sol.service.log.LoggingService;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.service.WebkitCookieManagerProxy;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.net.CookieHandler;
import java.net.CookiePolicy;

import jp.line.android.sdk.LineSdkContextManager;

public class Sol extends MultiDexApplication {

    private static final String TAG = LogUtil.makeLogTag(BasePresenterImpl.class);

    /**
     * Set in onCreate and cleared in onTerminate; volatile so a read on another thread sees the
     * latest assignment.
     */
    private volatile static Sol instance = null;

    private volatile static Activity currentActivity = null;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * singleton 애플리케이션 객체를 얻는다.
     */
    public static Sol getSolContext() {
        // Throws when called before onCreate has run, or after onTerminate has cleared the
        // instance.
        if (instance == null) {
            throw new IllegalStateException("this application does not inherit com.kakao.Sol");
        }

        return instance;
    }

    /**
     * 앱 실행 시 설정과 초기 데이터를 set 한다.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate and before the SDK and logging setup, so anything
        // those calls reach can already use getSolContext.
        instance = this;

        // 카카오 SDK 초기화
        KakaoSDK.init(new KakaoSDKAdapter());

        // 라인 SDK 초기화
        LineSdkContextManager.initialize(getApplicationContext());

        LoggingService.init(this);

        //쿠키 설정
        setCookieManager();

        //facebook deeplink
        AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> {
            // The callback receives null when there is no deferred link, and then nothing is
            // stored or sent.
            if (appLinkData == null) {
                return;
            }
            try {
                // Takes the "from" query parameter of the target URI and strips one leading slash,
                // e.g. ?from=/promo yields "promo"; a missing URI or parameter throws here and is
                // caught, so no referrer is saved.
                String referrer = appLinkData.getTargetUri().getQueryParameter("from").replaceAll("^/", "");
                SharedPrefUtil.saveStringToLocal(this, "pref_referrer", referrer);     //referrer를 로컬에 저장
                // Sent after the save, so a receiver that reads pref_referrer when this event
                // arrives finds the new value.
                ApplicationEventBus_.getInstance_(this).send("appevent_receive_referrer", referrer);    //referrer를 notify
            }catch (Exception e) {};
        });




        // create default notification channel
        NotificationChannelManager.createDefaultChannel(this);
    }

    /**
     * Enables cookie acceptance on the WebView CookieManager and makes a WebkitCookieManagerProxy
     * with ACCEPT_ALL the process-wide java.net CookieHandler. Any exception is swallowed, which
     * leaves the earlier default handler in place.
     */
    public void setCookieManager() {
        try {
            // Before Lollipop, CookieSyncManager has to be created before CookieManager is used;
            // later versions do not need it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                CookieSyncManager.createInstance(this);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieHandler.setDefault(new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL));
        } catch(Exception e) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices the instance
        // normally stays set until the process dies.
        instance = null;
    }

}
