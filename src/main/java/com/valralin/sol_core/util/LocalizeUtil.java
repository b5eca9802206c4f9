package com.valralin.sol_core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.valralin.sol_core.BuildConfig;

import java.util.Locale;

/**
 * The language the user chose, the locale that follows from it and the server host of that
 * language. The system property "sol.host_url" points the host elsewhere (a server on this
 * machine for runs and tests).
 */
public class LocalizeUtil {
    private static final String PREF_NAME = "sol_language_pref";
    private static final String PREF_LANGUAGE = "pref_language";
    private static final String LANGUAGE_JAPAN = "ja";

    public static String getHostUrl(Context context) {
        // The property wins over the chosen language; an empty value counts as unset.
        String hostUrl = System.getProperty("sol.host_url");
        if (!TextUtils.isEmpty(hostUrl)) return hostUrl;
        // Only "ja" picks HOST_URL_JA; any other language, or none, gets HOST_URL.
        return isJapan(context) ? BuildConfig.HOST_URL_JA : BuildConfig.HOST_URL;
    }

    /**
     * Null until a language is chosen.
     */
    public static String getPrefLanguage(Context context) {
        return getPref(context).getString(PREF_LANGUAGE, null);
    }

    /**
     * A null language is stored as absent.
     */
    public static void setPrefLanguage(Context context, String language) {
        // apply writes in the background, but getPrefLanguage sees the new value at once.
        getPref(context).edit().putString(PREF_LANGUAGE, language).apply();
    }

    /**
     * The language is the device's choice, kept apart from the app's preference file, which a log
     * out clears.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isJapan(Context context) {
        return LANGUAGE_JAPAN.equals(getPrefLanguage(context));
    }

    /**
     * Applies the stored language to the process and to the given context's resources. A saved
     * user from before the language choice keeps the device's language, so is not asked again.
     */
    @SuppressWarnings("deprecation")
    public static void setApplicationLanguage(Context context, boolean hasSavedUser) {
        String language = getPrefLanguage(context);
        if (language == null && hasSavedUser) {
            // A device set to Japanese gets "ja" and any other gets "ko"; storing it means later
            // starts skip this branch.
            language = LANGUAGE_JAPAN.equals(Locale.getDefault().getLanguage()) ? LANGUAGE_JAPAN : "ko";
            setPrefLanguage(context, language);
        }
        // No language and no saved user: the device's locale stays untouched.
        if (language == null) return;

        Locale locale = new Locale(language);
        // Changes the default for the whole process, formatting included.
        Locale.setDefault(locale);
        // A copy, so the resources' own configuration changes only through updateConfiguration.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * The context with the stored language's locale; unchanged when none is stored.
     */
    public static Context attachContext(Context context) {
        String language = getPrefLanguage(context);
        if (language == null) return context;

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        // A new context; the one passed in keeps its configuration.
        return context.createConfigurationContext(config);
    }
}
