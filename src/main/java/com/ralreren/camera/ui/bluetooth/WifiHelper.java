/*
 * Thin wrapper over the system WifiManager that toggles Wi-Fi, holds a Wi-Fi lock, scans, and
 * adds, enables or disables networks. startScan fills the cached scan results and
 * configured-network list read by getScanResults, getConfiguredNetworks, connectNetwork and
 * describeScanResults, so it must run before them. Connection details come from a WifiInfo
 * captured once in the constructor and never refreshed; its getters return "NULL" or 0 when none
 * was available.
 */
package com.ralreren.camera.ui.bluetooth;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * @ClassName: WifiHelper
 * @Description: wifi帮助类
 */
public class WifiHelper {
    private List<ScanResult> scanResults;
    private WifiManager wifiManager;
    private WifiInfo connectionInfo;
    /**
     * Null until createWifiLock runs, so acquireWifiLock must come after it.
     */
    WifiManager.WifiLock wifiLock;
    private List<WifiConfiguration> configuredNetworks;

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = this.wifiManager.getConnectionInfo();
    }

    public void enableWifi() {
        if (!this.wifiManager.isWifiEnabled()) this.wifiManager.setWifiEnabled(true);
    }

    public void disableWifi() {
        if (this.wifiManager.isWifiEnabled()) this.wifiManager.setWifiEnabled(false);
    }

    public int getWifiState() {
        return this.wifiManager.getWifiState();
    }

    public void acquireWifiLock() {
        this.wifiLock.acquire();
    }

    public void releaseWifiLock() {
        // Releasing only when held avoids releasing a lock that was never acquired; createWifiLock
        // must still have run.
        if (this.wifiLock.isHeld()) this.wifiLock.release();
    }

    public void createWifiLock() {
        this.wifiLock = this.wifiManager.createWifiLock("Test");
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return this.configuredNetworks;
    }

    public void connectNetwork(int paramInt) {
        // Indexes the list cached by the last startScan; an index at or past its size does
        // nothing, e.g. 3 with a three-item list.
        if (paramInt < this.configuredNetworks.size()) {
            WifiConfiguration network = this.configuredNetworks.get(paramInt);
            this.wifiManager.enableNetwork(network.networkId, true);
        }
    }

    public void startScan() {
        this.wifiManager.startScan();
        // Results are read right after the scan is requested, so they can be those of an earlier
        // scan.
        this.scanResults = this.wifiManager.getScanResults();
        this.configuredNetworks = this.wifiManager.getConfiguredNetworks();
    }

    public List<ScanResult> getScanResults() {
        return this.scanResults;
    }

    public StringBuilder describeScanResults() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < scanResults.size(); i++) {
            // Entries are numbered from 1: two results give Index_1: with the first result, a
            // newline, then Index_2: with the second.
            sb.append("Index_" + new Integer(i + 1).toString() + ":");
            sb.append(((ScanResult) scanResults.get(i)).toString());
            sb.append("\n");
        }

        return sb;
    }

    public String getMacAddress() {
        if (this.connectionInfo == null) return "NULL";
        return this.connectionInfo.getMacAddress();
    }

    public String getBssid() {
        if (this.connectionInfo == null) return "NULL";
        return this.connectionInfo.getBSSID();
    }

    public int getIpAddress() {
        if (this.connectionInfo == null) return 0;
        return this.connectionInfo.getIpAddress();
    }

    public int getConnectionNetworkId() {
        if (this.connectionInfo == null) return 0;
        return this.connectionInfo.getNetworkId();
    }

    public String describeConnection() {
        if (this.connectionInfo == null) return "NULL";
        return this.connectionInfo.toString();
    }

    public void addAndEnableNetwork(WifiConfiguration config) {
        // The id from addNetwork goes straight to enableNetwork; true asks the system to disable
        // other networks so this one is used.
        int netId = this.wifiManager.addNetwork(config);
        this.wifiManager.enableNetwork(netId, true);
    }

    public void disconnectNetwork(int netId) {
        this.wifiManager.disableNetwork(netId);
        this.wifiManager.disconnect();
    }


    private WifiConfiguration findConfiguredNetwork(String conSSID) {
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        // Returns the first configured entry whose SSID matches, or null if none does.
        for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
            // configured SSIDs are stored wrapped in double quotes
            if (wifiConfiguration.SSID.equals("\"" + conSSID + "\"")) {
                return wifiConfiguration;
            }
        }
        return null;
    }
}
