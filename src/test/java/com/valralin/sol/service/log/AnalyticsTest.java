/*
 * Sends two analytics calls through the bridge of a web page screen and checks that they reach the
 * Facebook and Firebase loggers. The bridge is fetched from the WebView shadow under the name
 * "SOL_BRIDGE", as page script would reach it. The Facebook event is detected in the SDK's debug
 * log captured by ShadowLog, which is why debug mode and APP_EVENTS logging are switched on first.
 * The Firebase event is read from the analytics logged-events list.
 */
package com.valralin.sol.service.log;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.views.web.BaseRequestBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTestBase {

    @Test
    public void pageEventsReachTheFacebookAndFirebaseLoggers() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Intent intent = new Intent(app, OpenWebActivity_.class).putExtra("openWebView", "/api/me/intro/language");
        OpenWebActivity_ page = Robolectric.buildActivity(OpenWebActivity_.class, intent).setup().get();
        BaseRequestBridge bridge = (BaseRequestBridge) shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_base))
                .getJavascriptInterface("SOL_BRIDGE");

        // eventParam is itself a JSON string inside the JSON, so its quotes are escaped twice,
        // while valueToSum is a plain number.
        bridge.sendAnalyticsLog("facebook", "{\"eventName\":\"tip_open\",\"valueToSum\":2,\"eventParam\":\"{\\\"tip\\\":\\\"7\\\"}\"}");
        bridge.sendAnalyticsLog("firebase", "{\"eventName\":\"report_open\",\"eventParam\":\"{\\\"report\\\":\\\"love\\\"}\"}");
        // Runs the work the bridge calls posted to the main looper before the logs are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Created app event")
                && log.msg.contains("tip_open") && log.msg.contains("\"tip\":\"7\"")));
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // Only the most recent Firebase event is compared; its bundle holds the keys parsed from
        // eventParam, such as report="love".
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("report_open", last.first);
        assertEquals("love", last.second.getString("report"));
    }
}
