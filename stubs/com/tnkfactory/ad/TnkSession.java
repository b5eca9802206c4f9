// Stand-in for the Tnk offerwall SDK: records each offer list shown
// (getShownAdListTitles); shows no ads.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TnkSession {

    private static final List<String> shownAdListTitles = new ArrayList<>();

    /** No offers are served, so the user name is not used. */
    public static void setUserName(Context context, String name) {
    }

    public static void showAdList(Activity activity, String title) {
        synchronized (shownAdListTitles) {
            shownAdListTitles.add(title);
        }
    }

    /** Titles of the offer lists shown so far, oldest first. */
    public static List<String> getShownAdListTitles() {
        synchronized (shownAdListTitles) {
            return new ArrayList<>(shownAdListTitles);
        }
    }
}
