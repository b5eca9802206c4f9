/*
 * Drives the store page's purchase, restore, free-coin and push-reward flows end to end under
 * Robolectric, and checks the results on screen, in analytics logs and on the test server. Each
 * test signs up, starts the main activity through startMain, finds the StoreFragment with store,
 * and calls the page's JavaScript interface from bridge directly, as the page's script would.
 * answerPurchaseScreen completes each purchase by feeding the billing service's buy result back
 * into the main activity. energy reads coin balances from the server in a separate cookie session.
 * events collects app-event payloads and must be subscribed before the action under test.
 */
package com.valralin.sol.ui.main.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.tnkfactory.ad.TnkSession;
import com.valralin.TestSupport;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.service.fcm.FCMListener;
import com.valralin.sol.ui.base.reward.RewardDialogFragment;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.SharedPrefUtil;
import com.valralin.sol_core.view.SmallLoadingView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store jobs through StorePresenter as the store page's bridge calls it, with the Play billing
 * stand-in answering the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends AppTestBase {
    /**
     * Purchase request as the page's script sends it: 30 coins plus 3 bonus, so the test expects
     * the reward dialog to show 33 (30 + 3) while the server balance rises by the count alone, 30.
     */
    private static final String COIN_30 = "{\"item\":\"coin_30\",\"count\":30,\"plusCount\":3}";

    @Test
    public void buyingCoinsCreditsThemAndShowsTheRewardUnpaidCreditsNothing() throws Exception {
        String uid = userId(signUp("buy@sol.test", "민지"));
        MainActivity_ main = startMain();
        StoreFragment store = store(main);
        int energy = energy(uid);

        // Subscribed before the purchase so both the start (true) and end (false) payloads are
        // caught; Facebook debug logging is switched on so its app-event lines reach ShadowLog for
        // the checks below.
        List<Object> purchasing = events("appevent_purchasing");
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // Sets coin_30 as the purchase the billing service will report; the restore test passes
        // true instead, for a purchase already waiting when the app starts.
        InAppBillingService.setPurchase("coin_30", false);
        bridge(store).purchaseItem(COIN_30);
        // Lets the bridge call's queued work run so the buy intent has been started before it is
        // answered.
        TestSupport.await(() -> true);
        answerPurchaseScreen(main);
        TestSupport.await(() -> reward(store) != null);
        assertEquals(main.getString(R.string.reward_get_coin, "33"),
                ((TextView) reward(store).getView().findViewById(R.id.reward_coin)).getText().toString());
        // After one paid purchase the balance is up by exactly 30, the billing service holds no
        // purchase any more, and the purchasing event went true then false.
        assertEquals(energy + 30, energy(uid));
        assertTrue(InAppBillingService.getPurchases().isEmpty());
        assertEquals(Arrays.asList(true, false), purchasing);
        // the click is logged to Firebase and Facebook, the finish to Facebook
        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // Only the newest Firebase event is checked, so the store click must be the last one
        // logged before this point.
        assertEquals("coin_30", logged.get(logged.size() - 1).second.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"store_click\"")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("fb_mobile_purchase")));

        // Dismissing the dialog first gives the later assertNull its meaning: any dialog seen
        // after the second attempt would be a new one.
        reward(store).getView().findViewById(R.id.reward_confirm).performClick();
        TestSupport.await(() -> reward(store) == null);
        // Second attempt at the same item after the first was consumed; the test expects it to end
        // with no loading indicator, no dialog and no change to the balance.
        bridge(store).purchaseItem(COIN_30);
        TestSupport.await(() -> true);
        answerPurchaseScreen(main);
        // Four payloads in all: true and false from each of the two attempts, so index 3 is the
        // second attempt's end.
        TestSupport.await(() -> purchasing.size() == 4);
        assertEquals(false, purchasing.get(3));
        assertFalse(loading(main));
        assertNull(reward(store));
        assertEquals(energy + 30, energy(uid));
    }

    @Test
    public void unconsumedPurchaseIsRestoredAtSetupWithoutADialog() throws Exception {
        String uid = userId(signUp("restore@sol.test", "민지"));
        // The balance is read before startMain so the daily coin and the restored coin_10 both
        // show up as a difference: starting from 5, the await waits for 16.
        int energy = energy(uid);
        InAppBillingService.setPurchase("coin_10", true);

        MainActivity_ main = startMain();
        // The first home of the day also adds the daily coin.
        TestSupport.await(() -> InAppBillingService.getPurchases().isEmpty() && energy(uid) == energy + 1 + 10);
        // No reward dialog follows a restore, unlike a purchase made from the page.
        assertNull(reward(store(main)));
    }

    @Test
    public void freeCoinsOpenTnkOrTapjoyWhenJapanese() throws Exception {
        signUp("free@sol.test", "민지");
        MainActivity_ main = startMain();
        // In the default language the free-coin call opens a Tnk ad list whose newest title is the
        // store_free string.
        bridge(store(main)).purchaseReward();
        List<String> shown = TnkSession.getShownAdListTitles();
        assertEquals(main.getString(R.string.store_free), shown.get(shown.size() - 1));

        // Japanese is set before a fresh main activity starts, so that activity's store page takes
        // the other branch.
        LocalizeUtil.setPrefLanguage(app, "ja");
        MainActivity_ japanese = startMain();
        List<Object> purchasing = events("appevent_purchasing");
        bridge(store(japanese)).purchaseReward();
        TestSupport.await(() -> purchasing.size() > 1);
        assertEquals(true, purchasing.get(0));
        assertEquals(false, purchasing.get(purchasing.size() - 1));
        // An unchanged ad-list count shows the Japanese branch opened no Tnk list; it reports
        // through the purchasing event, true first and false last.
        assertEquals(shown.size(), TnkSession.getShownAdListTitles().size());
    }

    @Test
    public void rewardFromAPushShowsOnceWithItsDescription() throws Exception {
        String uid = userId(signUp("push@sol.test", "민지"));
        MainActivity_ main = startMain();
        StoreFragment store = store(main);
        // The push payload names the receiving user, a message, the coins to show (3) and the text
        // for the description line.
        Map<String, String> data = new HashMap<>();
        data.put("userId", uid);
        data.put("message", "코인이 도착했어요");
        data.put("newEnergy", "3");
        data.put("newEnergyDescription", "친구 초대 보상");
        // Delivered straight to the listener's onMessageReceived, the same entry point Firebase
        // messaging uses.
        Robolectric.buildService(FCMListener.class).create().get().onMessageReceived(new RemoteMessage(data));

        TestSupport.await(() -> reward(store) != null);
        View dialog = reward(store).getView();
        assertEquals(main.getString(R.string.reward_get_coin, "3"), ((TextView) dialog.findViewById(R.id.reward_coin)).getText().toString());
        assertEquals("친구 초대 보상", ((TextView) dialog.findViewById(R.id.reward_coin_description)).getText().toString());
        dialog.findViewById(R.id.reward_confirm).performClick();
        TestSupport.await(() -> reward(store) == null);

        // Sending the reward event again after confirming shows nothing and leaves no stored
        // description, so a push's reward is shown only once.
        ApplicationEventBus_.getInstance_(app).send(StorePresenter.APPEVENT_REWARD, true);
        TestSupport.await(() -> true);
        assertNull(reward(store));
        assertNull(SharedPrefUtil.loadStringToLocal(app, FCMListener.PREF_REWARD_DESCRIPTION));

        // A reward without coins closes at once.
        store.showRewardDialog(new Bundle());
        // Idling runs the posted dialog work so the assertion sees its end state rather than a
        // fragment not yet added.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reward(store));
    }

    /** Plays Play's purchase screen: answers the flow the app started, once the main looper has run. */
    private static void answerPurchaseScreen(Activity main) {
        // getNextStartedActivityForResult gives null when the app has started nothing for a result
        // yet, so this must run after the bridge call's work.
        Intent buy = shadowOf(main).getNextStartedActivityForResult().intent;
        // The billing service builds the result data for that same intent; RESULT_OK sends it down
        // the app's purchase path.
        shadowOf(main).receiveResult(buy, Activity.RESULT_OK, InAppBillingService.getBuyResult(buy));
    }

    /** The payloads of the app event, as they arrive from now on. */
    private List<Object> events(String key) throws InterruptedException {
        List<Object> payloads = new ArrayList<>();
        // Each event's result is appended to a plain list that the caller polls; tests await on
        // its size rather than reading it right after an action.
        ApplicationEventBus_.getInstance_(app).subscribe(event -> payloads.add(event.getResult()), key);
        // The subscription takes hold on a new thread.
        Thread.sleep(100);
        return payloads;
    }

    private MainActivity_ startMain() throws Exception {
        // setup runs create through resume; the short sleep and await then let start-up work
        // finish before fragments are looked up.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Thread.sleep(100);
        TestSupport.await(() -> true);
        return main;
    }

    private static StoreFragment store(MainActivity_ main) {
        // Returns the first StoreFragment among the activity's top-level fragments; the
        // AssertionError makes a missing page fail the test with a clear message.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) return (StoreFragment) f;
        }
        throw new AssertionError("no store page");
    }

    private static StoreRequestBridge bridge(StoreFragment store) {
        WebView page = store.getView().findViewById(R.id.store_webview);
        // The page registers its bridge under the name SOL_BRIDGE; calling it here stands for the
        // page's script calling it.
        return (StoreRequestBridge) shadowOf(page).getJavascriptInterface("SOL_BRIDGE");
    }

    private static RewardDialogFragment reward(StoreFragment store) {
        // Null both before the dialog is added and after it is dismissed, which the awaits above
        // rely on.
        return (RewardDialogFragment) store.getChildFragmentManager().findFragmentByTag("reward_dialog");
    }

    /** Whether the activity's own loading indicator (not a page's) is up. */
    private static boolean loading(Activity activity) {
        ViewGroup root = activity.findViewById(R.id.base_wrapper);
        // Only direct children of base_wrapper are checked, so an indicator nested inside a page
        // is not counted.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SmallLoadingView) return true;
        }
        return false;
    }

    /** The user's coins as the server holds them, read in a session of the test's own. */
    private int energy(String uid) {
        try {
            // A fresh cookie jar gives the test a login session separate from the app's own.
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new CookieManager())).build();
            // Logs in with the signed-up user's uniqId and the tests' password, then reads
            // result.user.energy from the profile endpoint.
            FormBody login = new FormBody.Builder().add("loginType", "EMAIL")
                    .add("uniqId", UserService_.getInstance_(app).getUser().getUniqId()).add("password", "secret").build();
            client.newCall(new Request.Builder().url(server.url() + "/api/me/login").post(login).build()).execute().close();
            String body = client.newCall(new Request.Builder().url(server.url() + "/api/" + uid + "/profile").build())
                    .execute().body().string();
            return new JSONObject(body).getJSONObject("result").getJSONObject("user").getInt("energy");
        } catch (Exception e) {
            // Any network or JSON failure fails the test instead of returning a balance.
            throw new AssertionError(e);
        }
    }
}
