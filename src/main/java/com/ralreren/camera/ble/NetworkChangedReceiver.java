/*
 * On each received broadcast, runs one LAN scan with LMLanScanner. For every device found, it asks
 * LivemanWifiManager to connect to the device's API server unless that MAC is already connected.
 * The scanner reports results through a ScanListener, and nothing is done when the scan finishes.
 */
package com.ralreren.camera.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.List;

/**
 * 判断网络变换及连接设备
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    /**
     * @param context 上下文
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A new scanner is created for every broadcast, so rapid repeated broadcasts start
        // overlapping scans.
        new LMLanScanner(context, new LMLanScanner.ScanListener() {
            @Override
            public void onDevicesFound(List<LMDevice> devices) {
                // Skips devices whose MAC is already connected, so a scan does not reopen existing
                // connections.
                for (LMDevice d : devices) {
                    if (!LivemanWifiManager.getInstance().isConnected(d.getMac()))
                        LivemanWifiManager.getInstance().connectApiServerByDevice(d);
                }
            }

            // Scan completion needs no action; all connections are started from onDevicesFound.
            @Override
            public void onScanFinished() {

            }
        }).scanOnce();

    }
}
