package com.valralin.sol_core.util;

import android.util.Log;

import com.valralin.sol_core.BuildConfig;

/**
 * Log helpers; info logs are written only in debug builds, errors always.
 */
public class LogUtil {
    private static final String LOG_PREFIX = "sol_";

    public static String makeLogTag(Class cls) {
        return LOG_PREFIX + cls.getSimpleName();
    }

    public static void LOGI(final String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void LOGE(final String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(final String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
