/*
 * Turns a notification's type and subtype strings into a Preference.SubType, only for PREFERENCE
 * notifications whose subtype is NOTICE or FAQ. For example ("PREFERENCE", "FAQ") gives FAQ, and
 * anything else gives null.
 */
package com.valralin.sol.service;

import com.valralin.sol.model.Notification;
import com.valralin.sol.model.Preference;

public class PreferenceService {
    public static Preference.SubType convertPreferenceSubType(String type, String subType) {
        try {
            if (Notification.Type.PREFERENCE.name().equals(type))
                if (Preference.SubType.NOTICE.name().equals(subType) || Preference.SubType.FAQ.name().equals(subType))
                    return Preference.SubType.valueOf(subType);
        }
        catch (Exception e) { }

        return null;
    }
}
