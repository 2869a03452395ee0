/*
 * Handles a broadcast carrying an LMDevice under the "device" extra. The device needs a MAC and an
 * IP address, and LivemanWifiManager must report it as neither connected nor connecting. When all
 * of these hold, the receiver asks the manager to open an API server connection to it and stores
 * the device on the returned connection. Repeated broadcasts for the same device do not open a
 * second connection while one is connected or in progress.
 */
package com.ralreren.camera.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class FoundNewDeviceReceiver extends BroadcastReceiver {

    private static final String TAG = "FoundNewDeviceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LMDevice device = intent.getParcelableExtra("device");
        Log.d(TAG, "onReceive: " + device);
        // Both the MAC and the IP address are required: the MAC keys the connection-state checks,
        // and the IP is needed to connect.
        if (device == null || device.getMac()  == null || device.getIp() == null) {
            return;
        }
        boolean  wifiConnected = LivemanWifiManager.getInstance().isConnected(device.getMac());
        boolean wifiConnecting = LivemanWifiManager.getInstance().isConnecting(device.getMac());
        Log.d(TAG, "wifiConnected= " + wifiConnected + " wifiConnecting=" + wifiConnecting);
        // Connects only when both checks are false, so a broadcast that arrives during a pending
        // connection is ignored.
        if (!wifiConnected && !wifiConnecting) {
            connectDevice(device);
        }
    }



    private void connectDevice(LMDevice device) {
        // The caller has already ruled out a null IP, but an empty string still passes that check
        // and is rejected here.
        if (TextUtils.isEmpty(device.getIp())) {
            return;
        }
        WifiApiConnection conn = LivemanWifiManager.getInstance().connectApiServerByDevice(device);
        // connectApiServerByDevice may return null, in which case no device is attached.
        if (conn != null) {
            conn.setDevice(device);
        }
    }


}
