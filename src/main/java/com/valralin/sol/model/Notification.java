/*
 * Data holder for one notification with an expiry value, a type string, a preference SubType and a
 * free-form extras map. It has no setters.
 */
package com.valralin.sol.model;

import java.util.Map;

public class Notification {
    /**
     * Key under which a description is looked up in the extras map.
     */
    public static final String KEY_EXTRA_DESCRIPTION = "description";
    private long expiresIn;
    /**
     * Stored as a raw String, so the Type enum below is not applied by this class.
     */
    private String type;
    private Preference.SubType subType;
    private Map<String, Object> extras;

    public enum Type {
        REPORT,
        REPORT_REPOSITORY,
        TIP,
        TIP_REPOSITORY,
        STORE,
        ADD_CHAT,
        MANAGE_YOUR,
        INVITE_FRIEND,
        PREFERENCE,
        COMMUNITY,
        COMMUNITY_REPOSITORY
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public Preference.SubType getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
