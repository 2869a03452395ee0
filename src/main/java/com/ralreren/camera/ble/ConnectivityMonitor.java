/*
 * Lazily creates one process-wide monitor that registers a NetWorkChangeBroadcastReceiver for
 * connectivity broadcasts on the application context. That receiver looks up the monitor and calls
 * every listener in its list with the connected state. Components subscribe with addListener and
 * must call removeListener when done, because the list keeps them otherwise.
 */
package com.ralreren.camera.ble;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitor {

    /**
     * Created on the first getInstance call and never cleared.
     */
    private static ConnectivityMonitor instance;
    /**
     * Public because NetWorkChangeBroadcastReceiver iterates it directly. Listeners are called in
     * the order they were added.
     */
    public List<ConnectivityListener> listeners = new ArrayList<>();

    private ConnectivityMonitor(Context context) {
        // Runtime registration: a manifest receiver gets no connectivity changes since API 24.
        context.getApplicationContext().registerReceiver(new NetWorkChangeBroadcastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Synchronized, so concurrent first calls create only one monitor and only one receiver. The
     * context matters only on that first call.
     */
    public static final synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }
}
