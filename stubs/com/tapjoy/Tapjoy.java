// Stand-in for the Tapjoy 11.x offerwall SDK: connect always succeeds; no network, no ads.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

    private static volatile boolean connected;

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags,
                                  TJConnectListener listener) {
        connected = true;
        listener.onConnectSuccess();
    }

    /** No offers are served, so the user id is not used. */
    public static void setUserID(String id) {
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }
}
