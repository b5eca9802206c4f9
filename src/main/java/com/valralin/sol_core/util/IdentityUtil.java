package com.valralin.sol_core.util;

import android.content.Context;

import java.util.UUID;

/**
 * A device id made once and kept in the preferences, so it stays the same across starts.
 */
public class IdentityUtil {
    private static final String PREF_UNIQUE_ID = "pref_unique_id";

    /**
     * Synchronized so two first calls in one process cannot each make and save a different id.
     */
    public static synchronized String getUniqueId(Context context) {
        String uniqueId = SharedPrefUtil.loadStringToLocal(context, PREF_UNIQUE_ID);
        // Only a missing id makes a new one, and it is saved before it is returned.
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            SharedPrefUtil.saveStringToLocal(context, PREF_UNIQUE_ID, uniqueId);
        }
        return uniqueId;
    }
}
