/*
 * Runs presenter network calls, built with networkEvent on Retrofit APIs from ApiService_, against
 * a MockWebServer that setUp makes the host through the sol.host_url property. Each test queues
 * server answers, starts a call from a hand-wired presenter in a bare activity, and waits for its
 * callback or for the restart event gathered in restarts. Together they check success delivery and
 * the version header, how an error callback's FinishType governs the alert and finishing, what a
 * 401 does with and without a bound user, and how the result type picks between the raw body and
 * its result field.
 */
package com.valralin.sol_core;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.valralin.TestSupport;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.CoreUserService;
import com.valralin.sol_core.service.NetworkService_;
import com.valralin.sol_core.service.WebkitCookieManagerProxy;
import com.valralin.sol_core.service.rest.BeforeLogin;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.service.rx.ActivityEventBus_;
import com.valralin.sol_core.service.rx.ApplicationEventBus;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.service.rx.network.NetworkActionError.FinishType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.GET;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Network calls built with networkEvent(...) as presenters build them, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkEventTest {

    /**
     * Paths of this API are used as written, while UserApi's profile is requested under /api/u1/,
     * the bound user's id, as the retry test shows.
     */
    @BeforeLogin
    interface OpenApi {
        @GET("api/util/version")
        Observable<String> version();

        @GET("api/util/item")
        Observable<Item> item();
    }

    interface UserApi {
        @GET("profile")
        Observable<String> profile();
    }

    /**
     * Filled from the result object of the body, not from the body itself.
     */
    static class Item {
        String name;
    }

    /** Wired as the generated presenters wire their beans. */
    public static class HostPresenter extends BasePresenterImpl<BaseView> {
        HostPresenter(Context context) {
            this.context = context;
            // These are singletons that setUp resets, so each test's presenter gets fresh ones.
            networkService = ApiService_.getInstance_(context);
            activityEvent = ActivityEventBus_.getInstance_(context);
            applicationEvent = ApplicationEventBus_.getInstance_(context);
        }
    }

    public static class HostActivity extends BaseActivity<HostPresenter> implements BaseView {
        HostPresenter host;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            onCreatePresenter(host = new HostPresenter(this));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_base);
        }

        @Override
        public void bindContentLayout() {
        }
    }

    private MockWebServer server;
    private HostActivity activity;
    /**
     * Results of restart-application events, gathered by the subscription setUp makes.
     */
    private final List<Object> restarts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built so no state, such as a user bound by an earlier test,
        // carries over.
        TestSupport.resetSingletons(ApiService_.class, NetworkService_.class, ApplicationEventBus_.class);
        // as the application sets it up
        CookieHandler.setDefault(new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL));
        server = new MockWebServer();
        server.start();
        // The server URL ends with a slash, which is removed so the value has no trailing slash,
        // like the configured host URLs.
        System.setProperty("sol.host_url", server.url("/").toString().replaceAll("/$", ""));
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ApplicationEventBus_.getInstance_(activity).subscribe(event -> restarts.add(event.getResult()),
                ApplicationEventBus.CORE_EVENT_RESTART_APPLICATION);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("sol.host_url");
        server.shutdown();
    }

    private <T> T api(Class<T> api) {
        return ApiService_.getInstance_(activity).createApi(api);
    }

    @Test
    public void successReachesNextAndCarriesTheVersionHeader() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        List<String> results = new ArrayList<>();

        activity.host.networkEvent(String.class).observable(api(OpenApi.class).version())
                .next(r -> results.add(r.getResult())).build();

        // The callback runs later, so the test waits until it has added a result.
        TestSupport.await(() -> !results.isEmpty());
        assertEquals("pong", results.get(0));
        // The first recorded request carries the app's version header.
        assertEquals("P1.3.35", server.takeRequest().getHeader("version"));
    }

    @Test
    public void errorBodyReachesErrorAndItsAnswerDecidesAlertAndFinish() throws Exception {
        List<CoreException> errors = new ArrayList<>();
        // Order matters: NOT_FINISH is checked before ACTIVITY_FINISH, since after ACTIVITY_FINISH
        // the activity stays finishing and a later NOT_FINISH check would fail.
        for (FinishType type : new FinishType[]{FinishType.DISPOSED, FinishType.NOT_FINISH, FinishType.ACTIVITY_FINISH}) {
            // Cleared each round so getLatestAlertDialog sees only this round's alert, and null
            // when none was shown.
            ShadowAlertDialog.reset();
            server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"result\":\"nicknamefalse\"}"));
            activity.host.networkEvent(String.class).observable(api(OpenApi.class).version())
                    .error(r -> {
                        errors.add(r.getCoreError());
                        return type;
                    }).build();
            // Taken before waiting, so the round is done when its own error has been added.
            int count = errors.size() + 1;
            TestSupport.await(() -> errors.size() == count);

            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (type == FinishType.DISPOSED) {
                assertNull(alert);
                continue;
            }
            assertEquals("nicknamefalse", shadowOf(alert).getMessage().toString());
            // Pressing the alert's button and idling the looper runs what follows it; only
            // ACTIVITY_FINISH leaves the activity finishing.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type == FinishType.ACTIVITY_FINISH, activity.isFinishing());
        }
        // The error carries the HTTP status as its code and the body's result text as its message.
        assertEquals(400, errors.get(0).getCode());
        assertEquals("nicknamefalse", errors.get(0).getMessage());
    }

    @Test
    public void unauthorizedSendsTheRestartEventInsteadOfTheError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"result\":\"unauthorized\"}"));
        List<Object> errors = new ArrayList<>();

        activity.host.networkEvent(String.class).observable(api(OpenApi.class).version())
                .error(r -> {
                    errors.add(r);
                    return FinishType.DISPOSED;
                }).build();

        TestSupport.await(() -> !restarts.isEmpty());
        // With no user bound, a 401 posts true as the restart event's result and never reaches the
        // error callback.
        assertEquals(true, restarts.get(0));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void unauthorizedLogsInAgainAndRetriesOnce_withoutUserTheCallFails() throws Exception {
        ApiService_.getInstance_(activity).bindUserService(new CoreUserService() {
            @Override
            public String getNullableUserId() {
                return "u1";
            }

            @Override
            public FormBody getLoginFormBody() {
                return new FormBody.Builder().add("uniqId", "u1").add("storedToken", "t1").build();
            }
        });
        // Queued in the order asked: the first profile call gets 401, the login gets an empty
        // result, the retried profile gets its body.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"result\":\"unauthorized\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":{}}"));
        server.enqueue(new MockResponse().setBody("profile"));
        List<String> results = new ArrayList<>();

        activity.host.networkEvent(String.class).observable(api(UserApi.class).profile())
                .next(r -> results.add(r.getResult())).build();

        TestSupport.await(() -> !results.isEmpty());
        assertEquals("profile", results.get(0));
        assertEquals("/api/u1/profile", server.takeRequest().getPath());
        // The second request is the login, posting exactly the form from getLoginFormBody.
        assertEquals("uniqId=u1&storedToken=t1", server.takeRequest().getBody().readUtf8());
        assertEquals("/api/u1/profile", server.takeRequest().getPath());

        ApiService_.getInstance_(activity).clear();
        activity.host.networkEvent(String.class).observable(api(UserApi.class).profile()).build();
        TestSupport.await(() -> !restarts.isEmpty());
        // Still 3: with the user cleared, the second call sends no request, and the failure shows
        // only as the restart event.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void stringsArriveRawOtherTypesFromResult() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":\"raw\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":{\"name\":\"tip\"}}"));
        List<Object> results = new ArrayList<>();

        activity.host.networkEvent(String.class).observable(api(OpenApi.class).version())
                .next(r -> results.add(r.getResult())).build();
        TestSupport.await(() -> results.size() == 1);
        activity.host.networkEvent(Item.class).observable(api(OpenApi.class).item())
                .next((AsyncTaskResult<Item> r) -> results.add(r.getResult())).build();
        TestSupport.await(() -> results.size() == 2);

        // A String result is the whole body, wrapper included; other types are read from its
        // result field.
        assertEquals("{\"result\":\"raw\"}", results.get(0));
        assertEquals("tip", ((Item) results.get(1)).name);
        // Neither call ends the activity.
        assertFalse(activity.isFinishing());
    }
}
