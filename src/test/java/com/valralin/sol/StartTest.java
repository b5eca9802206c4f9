/*
 * Checks what a cold start under Robolectric leaves in place and where a first launch goes. The
 * first test asserts three things: the application object is the one Sol hands out as its context,
 * the default CookieHandler is the webkit proxy, and the "normal" notification channel already
 * exists. The second test clears the stored language and launches the splash through the package's
 * launcher intent. It then asserts that the splash shows its logo and starts the web page screen
 * on the language page path.
 */
package com.valralin.sol;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.intro.SplashActivity_;
import com.valralin.sol_core.service.WebkitCookieManagerProxy;
import com.valralin.sol_core.util.LocalizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void applicationStartsFromTheManifest() {
        assertSame(app, Sol.getSolContext());
        assertTrue(CookieHandler.getDefault() instanceof WebkitCookieManagerProxy);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("normal"));
    }

    @Test
    public void launcherWithoutUserOrLanguageOpensTheLanguagePage() {
        // The test depends on no language being stored, so it clears the preference before the
        // splash is built.
        LocalizeUtil.setPrefLanguage(app, null);
        // This is the launcher intent the package manager resolves for the package, so the splash
        // starts as it would from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, launch).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());
        // getNextStartedActivity takes the intent the splash started, and the page path travels in
        // its openWebView extra.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OpenWebActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("/api/me/intro/language", next.getStringExtra("openWebView"));
    }
}
