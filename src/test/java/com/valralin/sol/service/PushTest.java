/*
 * Drives the push listener service directly with hand-built RemoteMessage objects. It checks what
 * lands in the NotificationManager shadow, in the local shared preferences and on the app event
 * bus. Each test begins with a signed-up user and a running main screen. Setup waits until the
 * "sol_report" channel exists before any message is sent. The token test reads the registration
 * preference keys to tell when a token counts as sent and when it is staged again.
 */
package com.valralin.sol.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.valralin.TestSupport;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.service.fcm.FCMListener;
import com.valralin.sol.service.fcm.FCMService;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages and the push token, with the main screen running as after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    private NotificationManager manager;
    /**
     * Id of the signed-up user, filled in by setup and put into every message that message()
     * builds.
     */
    private String userId;

    @Before
    public void startMain() throws Exception {
        signUp("mina@sol.test", "미나");
        userId = UserService_.getInstance_(app).getUser().getId();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(MainActivity_.class).setup();
        // The channel does not exist yet when setup() returns, so the test polls for it instead of
        // asserting at once.
        TestSupport.await(() -> manager.getNotificationChannel("sol_report") != null);
    }

    @Test
    public void messageShowsOnItsChannelAndARewardIsSavedForTheStore() throws Exception {
        List<Object> rewards = new ArrayList<>();
        // Collects each result published under "appevent_reward"; the list size is checked at the
        // end of the test.
        ApplicationEventBus_.getInstance_(app).subscribe(e -> rewards.add(e.getResult()), "appevent_reward");
        FCMListener listener = Robolectric.buildService(FCMListener.class).create().get();

        // A known channel id is kept: the notification is posted on "sol_report", and its content
        // intent opens the main screen with openTab passed through unchanged.
        listener.onMessageReceived(message("channel", "sol_report", "openTab", "REPORT"));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("sol_report", shown.getChannelId());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("REPORT", open.getStringExtra("openTab"));

        // An unknown channel falls back to "normal". The newEnergy and newEnergyDescription values
        // are stored under the two reward preference keys and also published on the bus, which
        // makes exactly one reward event.
        listener.onMessageReceived(message("channel", "unknown", "newEnergy", "3", "newEnergyDescription", "출석 보상"));
        assertEquals("normal", shadowOf(manager).getAllNotifications().get(0).getChannelId());
        assertEquals("3", SharedPrefUtil.loadStringToLocal(app, FCMListener.PREF_REWARD));
        assertEquals("출석 보상", SharedPrefUtil.loadStringToLocal(app, FCMListener.PREF_REWARD_DESCRIPTION));
        // Polled rather than asserted directly, so the bus delivery has time to arrive.
        TestSupport.await(() -> rewards.size() == 1);
    }

    @Test
    public void tokenIsSentOncePerTokenAndANewOneAgain() throws Exception {
        FCMListener listener = Robolectric.buildService(FCMListener.class).create().get();
        String first = FirebaseInstanceId.getInstance().getToken();

        // After onNewToken the token ends up under PREF_REGISTRATED_ID, and the temporary key is
        // left empty.
        listener.onNewToken(first);
        TestSupport.await(() -> first.equals(SharedPrefUtil.loadStringToLocal(app, FCMService.PREF_REGISTRATED_ID)));
        assertNull(SharedPrefUtil.loadStringToLocal(app, FCMService.PREF_REGISTRATED_ID_TEMP));

        // Calling setNotificationId with a token already sent must not stage it again under the
        // temporary key.
        FCMService.setNotificationId(app, first);
        assertNull("a sent token is not sent again", SharedPrefUtil.loadStringToLocal(app, FCMService.PREF_REGISTRATED_ID_TEMP));

        // Deleting the instance id makes getToken return a new token, which is then sent and
        // stored in its turn.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String second = FirebaseInstanceId.getInstance().getToken();
        listener.onNewToken(second);
        TestSupport.await(() -> second.equals(SharedPrefUtil.loadStringToLocal(app, FCMService.PREF_REGISTRATED_ID)));
        assertTrue(!first.equals(second));
    }

    /**
     * Builds a data-only message. userId and the fixed text are put first, then pairs are read two
     * at a time as key and value, so a pair can override them. For example,
     * ("channel","sol_report") adds one key, and an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private RemoteMessage message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("message", "리포트가 도착했어요");
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }
}
