/*
 * Checks that the stored language choice alone picks the host URL and locale. With none stored,
 * attachContext returns the context itself and the default host is used. Storing ja switches to
 * the Japanese host and locale, storing ko goes back to the default host, and the sol.host_url
 * system property overrides the host whatever language is stored. The steps share one preference,
 * so each check depends on the one set before it.
 */
package com.valralin.sol_core;

import android.app.Application;
import android.content.Context;

import com.valralin.sol_core.util.LocalizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizeUtilTest {

    @Test
    public void storedLanguageDecidesHostAndLocale() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(LocalizeUtil.getPrefLanguage(context));
        assertSame(context, LocalizeUtil.attachContext(context));
        assertEquals(BuildConfig.HOST_URL, LocalizeUtil.getHostUrl(context));

        LocalizeUtil.setPrefLanguage(context, "ja");
        assertTrue(LocalizeUtil.isJapan(context));
        assertEquals(BuildConfig.HOST_URL_JA, LocalizeUtil.getHostUrl(context));
        assertEquals("ja", LocalizeUtil.attachContext(context).getResources().getConfiguration().locale.getLanguage());

        LocalizeUtil.setPrefLanguage(context, "ko");
        assertFalse(LocalizeUtil.isJapan(context));
        assertEquals(BuildConfig.HOST_URL, LocalizeUtil.getHostUrl(context));
        System.setProperty("sol.host_url", "http://127.0.0.1:8080");
        try {
            assertEquals("http://127.0.0.1:8080", LocalizeUtil.getHostUrl(context));
        } finally {
            // Cleared in finally so later tests get the normal host.
            System.clearProperty("sol.host_url");
        }
    }
}
