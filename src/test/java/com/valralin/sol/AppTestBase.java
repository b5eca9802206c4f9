package com.valralin.sol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.valralin.TestSupport;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.LockService_;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.NetworkFileService_;
import com.valralin.sol_core.service.NetworkService_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LocalizeUtil;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.SolServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * App tests against the server stand-in: the application Sol is made from the manifest, the
 * host setting points at the stand-in, and the activities the app starts are started as the
 * system would.
 */
public abstract class AppTestBase {
    protected SolServer server;
    protected Sol app;

    @Before
    public void startServer() throws Exception {
        TestSupport.resetSingletons();
        server = SolServer.start();
        System.setProperty("sol.host_url", server.url());
        app = (Sol) RuntimeEnvironment.getApplication();
        LocalizeUtil.setPrefLanguage(app, "ko");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("sol.host_url");
        TestSupport.resetSingletons(ApiService_.class, NetworkService_.class, NetworkFileService_.class,
                ApplicationEventBus_.class, UserService_.class, LockService_.class);
    }

    /**
     * Signs up with email on the server and keeps the answer as a login does.
     */
    protected String signUp(String email, String nickname) throws IOException {
        FormBody form = new FormBody.Builder().add("loginType", "EMAIL").add("uniqId", email)
                .add("password", "secret").add("nickname", nickname).add("sex", "FEMALE")
                .add("birthYear", "1990").add("relationStatus", "RELATIONSHIP").build();
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/me").post(form).build())
                .execute().body().string();
        UserService_.getInstance_(app).setUserFromLocal(body);
        BottomMenuService.setPageTypes(app, body);
        return body;
    }

    /**
     * The object a screen handed its web view as SOL_BRIDGE, which the page calls.
     */
    protected static BaseRequestBridge bridge(WebView web) {
        return (BaseRequestBridge) shadowOf(web).getJavascriptInterface("SOL_BRIDGE");
    }

    /**
     * The JSON handed to the page's function by the page's last call, or null when that call is another.
     */
    protected static JSONObject pageResult(WebView page, String function) {
        String url = shadowOf(page).getLastLoadedUrl();
        String call = "javascript:" + function + "(";
        try {
            return url != null && url.startsWith(call)
                    ? new JSONObject((String) new JSONTokener(url.substring(call.length(), url.length() - 1)).nextValue()) : null;
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }

    protected static String userId(String signUpAnswer) throws Exception {
        return new JSONObject(signUpAnswer).getJSONObject("result").getJSONObject("user").getString("id");
    }

    /**
     * The message of the alert shown last, or null.
     */
    protected static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /**
     * Creates the activity the app started last, with its intent, as the system would.
     */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
