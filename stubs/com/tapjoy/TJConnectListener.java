// Stand-in for the Tapjoy 11.x connect listener.
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
