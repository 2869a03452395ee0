/*
 * Static helpers that answer connection questions through the system Wi-Fi and connectivity
 * services: whether the current Wi-Fi SSID equals a given name, whether the active network is
 * usable, and whether any network is connected.
 */
package com.ralreren.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

public class WifiUtils {
    private final static String TAG = "WifiUtils";

    public static boolean isSameWifi(String ssid, Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiId = null;
        if (wifiInfo != null) {
            wifiId = wifiInfo.getSSID();
        }
        // The system may wrap the SSID in quotes; for example "Cam" with quotes becomes Cam before
        // the comparison.
        if (wifiId != null && wifiId.startsWith("\"")) {
            wifiId = wifiId.substring(1);
        }
        if (wifiId != null && wifiId.endsWith("\"")) {
            wifiId = wifiId.substring(0, wifiId.length() - 1);
        }
        Log.d(TAG, "checkSameWifi: wifiId=" + wifiId + " ssid=" + ssid);
        // TextUtils.equals gives true when both are null, so a null ssid matches when there is no
        // connection info.
        return TextUtils.equals(wifiId, ssid);
    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Needs an active network that is both available and connected.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if there is any connectivity
     */
    public static boolean isAnyNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                // Any single network in the connected state is enough, whatever its type.
                for (int i = 0; i < info.length; i++) {
                    NetworkInfo.State state = info[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        return true;
                    }

                }
            }
        }
        return false;
    }
}
