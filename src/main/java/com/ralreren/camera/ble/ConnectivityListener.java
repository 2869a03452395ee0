/*
 * Callback that ConnectivityMonitor's listeners implement to learn whether any network is
 * connected.
 */
package com.ralreren.camera.ble;

public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}
