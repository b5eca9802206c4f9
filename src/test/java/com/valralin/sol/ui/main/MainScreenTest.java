/*
 * Robolectric tests of the main screen against the test server. They cover the bottom tabs and the
 * tab bubble, the drawer header and rows, and the daily coin view. They also cover logout back
 * through the splash screen, push-style extras that pick a tab or open a screen, and the community
 * web page with its bridge. Each test signs up one account and starts MainActivity_ through
 * startMain, which waits for the user service to hold a user with a daily coin. Server-side checks
 * go through serverGet, which logs in on a fresh OkHttp client so its cookie session is separate
 * from the app's. invite signs up a second account with the user's invite id to trigger
 * invite-related changes.
 */
package com.valralin.sol.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valralin.TestSupport;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.intro.SplashActivity_;
import com.valralin.sol.ui.invite.InviteFriendActivity_;
import com.valralin.sol.ui.main.community.detail.CommunityDetailActivity_;
import com.valralin.sol.ui.main.report.detail.ReportDetailActivity_;
import com.valralin.sol.ui.main.repository.tip.TipRepositoryActivity_;
import com.valralin.sol.ui.migration.help.MigrationHelpActivity_;
import com.valralin.sol.ui.preference.PreferenceActivity_;
import com.valralin.sol.ui.preference.profile.ProfileActivity_;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.ui.your.ManageYourActivity_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
    /**
     * startMain's sign-up and serverGet's login both use this address, so they reach the same
     * account.
     */
    private static final String EMAIL = "mina@example.com";

    @Test
    public void tabsComeFromHomeAndATabBubbleClearsWhenItOpens() throws Exception {
        // The openTab extra REPORT makes the tab at index 1 current when the screen starts.
        ActivityController<MainActivity_> main = startMain(new Intent().putExtra("openTab", "REPORT"));
        AHBottomNavigation nav = main.get().findViewById(R.id.main_bottom_navigator);
        assertEquals("팁 리포트 커뮤니티 스토어", titles(nav));
        assertEquals(1, nav.getCurrentItem());
        // bubble returns null until the bubble text view is in the hierarchy, so the test waits
        // for it and then expects the count 3.
        TestSupport.await(() -> bubble(main) != null);
        assertEquals("3", bubble(main).getText().toString());

        nav.setCurrentItem(0);
        // Opening tab 0 must both remove the bubble and make the server's profile stop listing
        // "TIP", so the mark is cleared on the server as well as on screen.
        TestSupport.await(() -> bubble(main) == null && !serverGet("profile").contains("\"TIP\""));

        invite();
        // A pause and resume after the friend's sign-up gives the screen a chance to re-read
        // state, after which the toolbar notification dot is expected to turn visible.
        main.pause().resume();
        View dot = main.get().findViewById(R.id.toolbar_main_notification);
        TestSupport.await(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void drawerShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        MainActivity_ main = startMain(new Intent()).get();
        RecyclerView menu = main.findViewById(R.id.main_nav_recyclerview);
        // Adapter position 0 of the drawer list is the header holding the name, coin count and
        // profile image.
        View header = menu.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mina", text(header, R.id.inc_main_nav_header_profile_name));
        // Five coins for signing up and one of the day.
        assertEquals(app.getString(R.string.profile_coin, 6), text(header, R.id.inc_main_nav_header_coin));

        header.findViewById(R.id.inc_main_nav_header_profile_image).performClick();
        assertEquals(ProfileActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        Class<?>[] screens = {MigrationHelpActivity_.class, ManageYourActivity_.class, InviteFriendActivity_.class,
                PreferenceActivity_.class};
        // Drawer rows start at adapter position 1, and the array gives the screen expected from
        // each of the first four rows in order.
        for (int i = 0; i < screens.length; i++) {
            menu.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        header.findViewById(R.id.inc_main_nav_header_noti_layout).performClick();
        Intent web = nextStarted(main);
        assertEquals(OpenWebActivity_.class.getName(), web.getComponent().getClassName());
        // The notifications link carries a relative path built from the user id, not a full URL.
        assertEquals("/api/" + userId() + "/push_notification", web.getStringExtra("openWebView"));
    }

    @Test
    public void dailyCoinAppearsAndOpensItsPage() throws Exception {
        MainActivity_ main = startMain(new Intent()).get();
        View coin = main.findViewById(R.id.main_daily_coin_view);
        TestSupport.await(() -> {
            // The coin view fades in, so each check advances the main looper by 200 ms until its
            // alpha reaches 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return coin.getAlpha() == 1f;
        });

        coin.performClick();
        Intent web = nextStarted(main);
        assertEquals(OpenWebActivity_.class.getName(), web.getComponent().getClassName());
        // Unlike the notifications link, the daily coin extra carries the full server URL.
        assertEquals(server.url() + "/api/" + userId() + "/daily/coin", web.getStringExtra("openWebView"));
        // After the click the coin view is taken off the screen, leaving it with no parent.
        assertNull(coin.getParent());
    }

    @Test
    public void logoutGoesBackThroughTheSplashScreen() throws Exception {
        ActivityController<MainActivity_> main = startMain(new Intent());
        // A logout event on the app event bus makes the screen queue a restart intent and leaves
        // no available user.
        ApplicationEventBus_.getInstance_(app).send("core_event_logout", true);
        Intent restart = nextStarted(main.get());
        assertFalse(UserService_.getInstance_(app).availableUser());

        // Handing that restart intent back to the same activity makes it start the splash screen
        // and finish itself.
        main.newIntent(restart);
        assertEquals(SplashActivity_.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void pushExtrasReachTheirTabOrScreenAndUnsetThePush() throws Exception {
        ActivityController<MainActivity_> main = startMain(new Intent());
        AHBottomNavigation nav = main.get().findViewById(R.id.main_bottom_navigator);
        String friendId = invite();

        // A STORE push that carries the friend's id must select tab 3 and bring the server
        // profile's newCount to 0.
        main.newIntent(new Intent().putExtra("openTab", "STORE").putExtra("id", friendId));
        TestSupport.await(() -> nav.getCurrentItem() == 3 && serverGet("profile").contains("\"newCount\":0"));
        // A tab this version does not know is ignored.
        main.newIntent(new Intent().putExtra("openTab", "LIVE"));
        assertEquals(3, nav.getCurrentItem());
        // TIP_REPOSITORY names a screen rather than a tab, so it starts TipRepositoryActivity_
        // without changing the current tab.
        main.newIntent(new Intent().putExtra("openTab", "TIP_REPOSITORY"));
        assertEquals(TipRepositoryActivity_.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        main.newIntent(new Intent().putExtra("openWebView", "/api/" + userId() + "/tip/t2"));
        // An openWebView path under /tip/ is sent to the tip detail screen as key_tip_detail_url,
        // while other paths such as /faq/ go to OpenWebActivity_.
        assertEquals("/api/" + userId() + "/tip/t2", nextStarted(main.get()).getStringExtra("key_tip_detail_url"));
        main.newIntent(new Intent().putExtra("openWebView", "/faq/"));
        assertEquals(OpenWebActivity_.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        main.newIntent(new Intent().putExtra("openReportDetail", "LOVE"));
        Intent report = nextStarted(main.get());
        assertEquals(ReportDetailActivity_.class.getName(), report.getComponent().getClassName());
        assertEquals("LOVE", report.getStringExtra("openReportDetail"));
        // An openReportDetail push also switches to the report tab at index 1.
        assertEquals(1, nav.getCurrentItem());
    }

    @Test
    public void communityPageLoadsAndItsLinksAndHistoryOpenTheDetailScreen() throws Exception {
        MainActivity_ main = startMain(new Intent()).get();
        String community = "/api/" + userId() + "/community/";
        SolWebView page = main.findViewById(R.id.community_webview);
        // The community tab's web view has already loaded its html page by the time startMain
        // returns.
        assertEquals(server.url() + community + "html", shadowOf(page).getLastLoadedUrl());

        ((BaseRequestBridge) shadowOf(page).getJavascriptInterface("SOL_BRIDGE")).openWebView(community + "7");
        // Calling the bridge object directly does what the page's script would do; the await lets
        // the resulting start be queued before startNext reads it.
        TestSupport.await(() -> true);
        CommunityDetailActivity_ detail = startNext(main);
        WebView detailPage = detail.findViewById(R.id.community_detail_webview);
        assertEquals(server.url() + community + "7", shadowOf(detailPage).getLastLoadedUrl());

        ((AHBottomNavigation) main.findViewById(R.id.main_bottom_navigator)).setCurrentItem(2);
        // With the community tab at index 2 current, the toolbar menu icon opens the history page
        // in the community detail screen.
        main.findViewById(R.id.toolbar_menu_icon).performClick();
        Intent history = nextStarted(main);
        assertEquals(CommunityDetailActivity_.class.getName(), history.getComponent().getClassName());
        assertEquals(community + "history/html", history.getStringExtra("openCommunity"));
    }

    private ActivityController<MainActivity_> startMain(Intent extras) throws Exception {
        // Signing up first means the user service has a user before the activity reads it.
        signUp(EMAIL, "Mina");
        // putExtras copies the caller's extras onto an explicit intent for MainActivity_.
        Intent intent = new Intent(app, MainActivity_.class).putExtras(extras);
        // The pages are laid out before the first home answer comes, as on a device.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, intent)
                .create().start().postCreate(null).visible().resume();
        // The first home answer of the day carries the daily coin.
        TestSupport.await(() -> UserService_.getInstance_(app).getUser().isHasDailyCoin());
        return main;
    }

    private String userId() {
        // This reads the app's cached user, so it works only after startMain has run.
        return UserService_.getInstance_(app).getUser().getId();
    }

    /** The next screen the main screen started, once the app events are delivered. */
    private static Intent nextStarted(MainActivity_ main) throws InterruptedException {
        // The always-true condition makes await pass on its first check, which serves only to let
        // posted app events run before the shadow's queue is read.
        TestSupport.await(() -> true);
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the starts in order.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String titles(AHBottomNavigation nav) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < nav.getItemsCount(); i++) {
            // Titles are joined by single spaces with none at the start, so four items give "a b c
            // d".
            titles.append(i == 0 ? "" : " ").append(nav.getItem(i).getTitle(nav.getContext()));
        }
        return titles.toString();
    }

    private static TextView bubble(ActivityController<MainActivity_> main) {
        // The result is null while no bubble is shown, which the tests use as the sign that it is
        // gone.
        return main.get().findViewById(R.id.inc_main_notification_bubble_text);
    }

    /** Reads the signed-up user's data as the server holds it, in a session of its own. */
    private String serverGet(String path) {
        try {
            OkHttpClient http = new OkHttpClient();
            Response login = http.newCall(new Request.Builder().url(server.url() + "/api/me/login").post(new FormBody.Builder()
                    .add("loginType", "EMAIL").add("uniqId", EMAIL).add("password", "secret").build()).build()).execute();
            // Only the name=value part before the first semicolon is kept and sent back; cookie
            // attributes such as path are dropped.
            String cookie = login.header("Set-Cookie").split(";")[0];
            return http.newCall(new Request.Builder().url(server.url() + "/api/" + userId() + "/" + path)
                    .header("Cookie", cookie).build()).execute().body().string();
        } catch (IOException e) {
            // Wrapping the exception unchecked lets the method be called without a throws clause,
            // as in the await conditions above.
            throw new UncheckedIOException(e);
        }
    }

    /** Signs up a friend with the user's invite id; answers the friend's id. */
    private String invite() throws Exception {
        // The invite id comes from the app's cached user, so startMain must have run first.
        String inviteId = UserService_.getInstance_(app).getUser().getInviteId();
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/me").post(new FormBody.Builder()
                .add("loginType", "EMAIL").add("uniqId", "friend@example.com").add("password", "secret")
                .add("nickname", "Joon").add("inviteId", inviteId).build()).build()).execute().body().string();
        // The friend's id is read from result.user.id of the friend's sign-up answer.
        return new JSONObject(body).getJSONObject("result").getJSONObject("user").getString("id");
    }
}
