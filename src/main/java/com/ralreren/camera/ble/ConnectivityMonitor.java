package com.ralreren.camera.ble;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitor {

    private static ConnectivityMonitor instance;
    public List<ConnectivityListener> listeners = new ArrayList<>();

    private ConnectivityMonitor(Context context) {
    }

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
