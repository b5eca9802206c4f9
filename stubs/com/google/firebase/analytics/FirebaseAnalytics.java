// Stand-in for Firebase Analytics: events and the current screen are kept in memory
// (getLoggedEvents, getCurrentScreenName) instead of being sent.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();
    private String currentScreenName;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(Pair.create(name, params));
    }

    /**
     * Only the screen name is kept here, and the activity and screenClassOverride are ignored,
     * unlike Firebase Analytics, which records the screen for the given activity.
     */
    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreenName = screenName;
    }

    /** Events logged so far (name and parameters), oldest first. */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public synchronized String getCurrentScreenName() {
        return currentScreenName;
    }

    public static class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }
}
