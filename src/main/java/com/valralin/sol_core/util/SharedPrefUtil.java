package com.valralin.sol_core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's one preference file.
 */
public class SharedPrefUtil {
    private static final String PREF_NAME = "sol_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value is stored as absent, so a later load gives null.
     */
    public static void saveStringToLocal(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static String loadStringToLocal(Context context, String key) {
        return getPref(context).getString(key, null);
    }

    public static void saveBooleanToLocal(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBooleanToLocal(Context context, String key) {
        return getPref(context).getBoolean(key, false);
    }

    public static void removePrefToLocal(Context context, String key) {
        getPref(context).edit().remove(key).apply();
    }

    /**
     * Clears every stored value.
     */
    public static void removeSharedPreference(Context context) {
        getPref(context).edit().clear().apply();
    }
}
