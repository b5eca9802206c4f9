/*
 * Runs the start and account flows against a local SolServer: where the splash goes next, the
 * language page, and each call the intro page's bridge makes. Screens are chained by hand. A
 * started intent is read from a shadow and built with startNext, and activity results are
 * delivered with receiveResult. Outcomes that depend on server answers are polled with await: a
 * started intent, a loaded URL, an alert message or a stored user. lastUrl and bridge reach the
 * intro WebView's last loaded URL and its JavaScript bridge.
 */
package com.valralin.sol.ui.intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.kakao.auth.Session;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.intro.login.IntroActivity_;
import com.valralin.sol.ui.intro.login.IntroRequestBridge;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol_core.util.IdentityUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.util.List;

import jp.line.android.sdk.LineSdkContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.SolServer;

import static com.valralin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and account jobs: the splash, the language page and the intro page's calls, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroJobsTest extends AppTestBase {
    /**
     * Sign-up JSON without its closing brace. Tests append relationStatus and the brace, or only
     * the brace to leave relationStatus out.
     */
    private static final String SIGN_UP = "{\"loginType\":\"EMAIL\",\"uniqId\":\"mina@example.com\","
            + "\"password\":\"secret\",\"nickname\":\"mina\",\"sex\":\"FEMALE\",\"birthYear\":\"1990\"";

    @Test
    public void savedUserOpensTheMainScreen() throws Exception {
        signUp("mina@example.com", "mina");

        // With a saved login the splash starts the main screen, which stays open while the splash
        // finishes.
        SplashActivity_ splash = launch();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        MainActivity_ main = startNext(splash);
        assertTrue(splash.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void staleSavedUserOpensTheIntro() throws Exception {
        signUp("mina@example.com", "mina");
        // A new server does not know the saved login and answers 406.
        server.stop();
        // The new server has no accounts, so the saved login is unknown to it; the host property
        // is then pointed at the new server's URL.
        server = SolServer.start();
        System.setProperty("sol.host_url", server.url());

        SplashActivity_ splash = launch();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // The saved login is rejected, so the splash goes to the intro instead of the main screen.
        assertEquals(IntroActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void languageChosenOnItsPageLeadsToTheIntroInThatLanguage() throws Exception {
        LocalizeUtil.setPrefLanguage(app, null);
        SplashActivity_ splash = launch();
        // Peeked, not taken, so the request intent is still at hand for receiveResult below.
        Intent request = shadowOf(splash).peekNextStartedActivity();
        OpenWebActivity_ page = startNext(splash);

        bridge((WebView) page.findViewById(R.id.webview_base)).setLanguage("ja");

        assertTrue(page.isFinishing());
        // Delivers the page's result to the splash by hand; the splash then stores the language
        // and starts the intro.
        shadowOf(splash).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("ja", LocalizeUtil.getPrefLanguage(app));
        IntroActivity_ intro = startNext(splash);
        await(() -> lastUrl(intro) != null);

        // A wrong password then shows the not-matching alert in the chosen language.
        bridge(intro).login("mina@example.com", "wrong");
        await(() -> "IDまたはパスワードが一致しません。".equals(alertMessage()));
    }

    @Test
    public void introChecksTheVersionAndLoadsItsPage() throws Exception {
        IntroActivity_ intro = startIntro();
        // The intro URL carries the device id and the app version; a referrer is appended only
        // when one is stored, as in the referrer test.
        assertEquals(server.url() + "/api/me/intro?deviceId=" + IdentityUtil.getUniqueId(app) + "&version=P1.3.35",
                lastUrl(intro));

        // Without an answer to the version check the page is not loaded and the alert closes the screen.
        server.stop();
        // With the server stopped the version check gets no answer. The network error alert shows
        // and no page is loaded, and the alert's button finishes the screen.
        IntroActivity_ offline = Robolectric.buildActivity(IntroActivity_.class, new Intent(app, IntroActivity_.class)).setup().get();
        await(() -> app.getString(com.valralin.sol_core.R.string.err_network).equals(alertMessage()));
        assertNull(lastUrl(offline));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(offline::isFinishing);
    }

    @Test
    public void emailLoginStoresTheUserAndOpensTheMainScreen() throws Exception {
        signUp("mina@example.com", "mina");
        // Removes the saved user and reloads the service, so the intro starts logged out while the
        // account stays on the server.
        SharedPrefUtil.removePrefToLocal(app, "pref_user");
        UserService_.getInstance_(app).initUser();
        IntroActivity_ intro = startIntro();
        IntroRequestBridge bridge = bridge(intro);

        // A wrong password shows the error alert and stores no user.
        bridge.login("mina@example.com", "wrong");
        await(() -> app.getString(R.string.error_not_match).equals(alertMessage()));
        assertFalse(UserService_.getInstance_(app).availableUser());

        bridge.login("mina@example.com", "secret");
        await(() -> UserService_.getInstance_(app).availableUser());
        assertEquals("mina", UserService_.getInstance_(app).getUser().getNickname());
        // After the login succeeds, the result is passed to the page as a setLoginResult call;
        // close then opens the main screen.
        assertTrue(lastUrl(intro).startsWith("javascript:setLoginResult("));

        bridge.close();
        assertEquals(MainActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpFromThePageStoresTheUserAndOpensTheMainScreen() throws Exception {
        IntroActivity_ intro = startIntro();

        // createUser signs up and stores the user the server returns.
        bridge(intro).createUser(SIGN_UP + ",\"relationStatus\":\"SINGLE\"}");
        await(() -> UserService_.getInstance_(app).availableUser());
        assertEquals("mina@example.com", UserService_.getInstance_(app).getUser().getUniqId());

        bridge(intro).close();
        assertEquals(MainActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findPasswordAlertsFoundOrNotFound() throws Exception {
        signUp("mina@example.com", "mina");
        IntroRequestBridge bridge = bridge(startIntro());

        // An unknown email and a known one get different alerts.
        bridge.findPassword("nobody@example.com");
        await(() -> app.getString(R.string.not_finded_email).equals(alertMessage()));

        bridge.findPassword("mina@example.com");
        await(() -> app.getString(R.string.finded_password).equals(alertMessage()));
    }

    @Test
    public void userWithoutRelationStatusSavesItOnTheAlreadyIntroPage() throws Exception {
        IntroActivity_ intro = startIntro();
        // Without relationStatus, the main screen starts the intro again on this user's already
        // path.
        bridge(intro).createUser(SIGN_UP + "}");
        await(() -> UserService_.getInstance_(app).availableUser());
        bridge(intro).close();
        MainActivity_ main = startNext(intro);

        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent request = shadowOf(main).peekNextStartedActivity();
        IntroActivity_ already = startNext(main);
        assertEquals(server.url() + "/api/" + UserService_.getInstance_(app).getUser().getId() + "/intro/already",
                lastUrl(already));

        // doneAlreadyIntro saves the status and finishes with RESULT_OK; the main screen stays
        // open once that result is delivered.
        bridge(already).doneAlreadyIntro("SINGLE");
        await(already::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(already).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());
        // A fresh login to the server shows relationStatus stored as SINGLE.
        FormBody login = new FormBody.Builder().add("loginType", "EMAIL").add("uniqId", "mina@example.com")
                .add("password", "secret").build();
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/me/login").post(login).build())
                .execute().body().string().contains("\"relationStatus\":\"SINGLE\""));
    }

    @Test
    public void socialLoginSignsInKnownUsersAndHandsUnknownOnesBackForSignUp() throws Exception {
        // Closes any current Kakao session and sets the account the Kakao login will use.
        Session.getCurrentSession().close();
        Session.setAccount("kakao-token", "kakao-refresh", "카카오");
        IntroActivity_ intro = startIntro();

        // An unknown Kakao account is not logged in; its token goes back to the page through
        // setLoginResult for sign-up.
        bridge(intro).login("kakaotalk");
        await(() -> lastUrl(intro).startsWith("javascript:setLoginResult(") && lastUrl(intro).contains("kakao-token"));
        assertFalse(UserService_.getInstance_(app).availableUser());
        bridge(intro).createUser("{\"loginType\":\"KAKAOTALK\",\"accessToken\":\"kakao-token\",\"nickname\":\"카카오\","
                + "\"sex\":\"FEMALE\",\"birthYear\":\"1990\",\"relationStatus\":\"SINGLE\"}");
        await(() -> UserService_.getInstance_(app).availableUser());

        // With the local user removed, the same Kakao login now signs in the account just made.
        SharedPrefUtil.removePrefToLocal(app, "pref_user");
        UserService_.getInstance_(app).initUser();
        bridge(intro).login("kakaotalk");
        await(() -> UserService_.getInstance_(app).availableUser());
        assertEquals("카카오", UserService_.getInstance_(app).getUser().getNickname());
        bridge(intro).close();
        assertEquals(MainActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // The nickname holds an apostrophe, which appears backslash-escaped inside the javascript:
        // URL.
        LineSdkContextManager.setAccount("line-token", "Ann O'Neil");
        bridge(intro).login("line");
        await(() -> lastUrl(intro).contains("line-token") && lastUrl(intro).contains("\"nickname\":\"Ann O\\'Neil\""));

        // Facebook's own SDK takes over in its login screen.
        bridge(intro).login("facebook");
        // Idles the main looper so the Facebook SDK can start its login screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FacebookActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsOpenInTheAboutDialog() throws Exception {
        IntroActivity_ intro = startIntro();

        // Each call shows the about dialog with its title and a text from an asset file, matched
        // on the asset's first line.
        bridge(intro).showServiceText();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.about_service_dialog_title), aboutText(intro, R.id.about_title));
        assertTrue(aboutText(intro, R.id.about_text).startsWith(firstLine("about_service.txt")));

        bridge(intro).showPrivacyText();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.about_privacy_dialog_title), aboutText(intro, R.id.about_title));
        assertTrue(aboutText(intro, R.id.about_text).startsWith(firstLine("about_private.txt")));
    }

    @Test
    public void installReferrerReachesTheIntroPageAndTheSignUp() throws Exception {
        // The install referrer broadcast is stored, appended URL-encoded to the intro URL, and
        // removed once sign-up succeeds.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=blog"));
        shadowOf(Looper.getMainLooper()).idle();

        IntroActivity_ intro = startIntro();
        assertTrue(lastUrl(intro).endsWith("&referrer=utm_source%3Dblog"));
        bridge(intro).createUser(SIGN_UP + ",\"relationStatus\":\"SINGLE\"}");
        await(() -> UserService_.getInstance_(app).availableUser());
        assertNull("kept until the account is made", SharedPrefUtil.loadStringToLocal(app, "pref_referrer"));
    }

    private SplashActivity_ launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity_.class, launch).setup().get();
    }

    /**
     * Starts the intro as the splash does and waits until its page is loaded.
     */
    private IntroActivity_ startIntro() throws Exception {
        IntroActivity_ intro = Robolectric.buildActivity(IntroActivity_.class, new Intent(app, IntroActivity_.class)).setup().get();
        await(() -> lastUrl(intro) != null);
        return intro;
    }

    /**
     * First line of the asset, decoded as UTF-8 and trimmed, for comparison with the start of the
     * dialog text.
     */
    private String firstLine(String asset) throws Exception {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(app.getAssets().open(asset), "UTF-8"))) {
            return reader.readLine().trim();
        }
    }

    private static String aboutText(IntroActivity_ intro, int id) {
        // The about dialog is taken to be the most recently added fragment.
        List<Fragment> dialogs = intro.getSupportFragmentManager().getFragments();
        return ((TextView) ((DialogFragment) dialogs.get(dialogs.size() - 1)).getDialog().findViewById(id)).getText().toString();
    }

    /**
     * Null until the intro WebView has loaded a URL.
     */
    private static String lastUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.intro_webview)).getLastLoadedUrl();
    }

    /**
     * Casts the WebView's bridge to the intro page's own bridge type.
     */
    private static IntroRequestBridge bridge(IntroActivity_ intro) {
        return (IntroRequestBridge) bridge((WebView) intro.findViewById(R.id.intro_webview));
    }
}
