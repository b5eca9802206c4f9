/*
 * Describes a notification channel by id, name, description and importance; the constructor always
 * sets importance to the platform default.
 */
package com.valralin.sol.model;

import android.app.NotificationManager;

public class SolNotificationChannel {
    private String id;
    private String name;
    private String description;
    /**
     * Boxed Integer; getImportance maps null to IMPORTANCE_DEFAULT, so the int unboxing never
     * throws.
     */
    private Integer importance;

    public SolNotificationChannel(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.importance = NotificationManager.IMPORTANCE_DEFAULT;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImportance() {
        return importance == null ? NotificationManager.IMPORTANCE_DEFAULT : importance;
    }

    public String getDescription() {
        return description;
    }
}
