/*
 * Wraps the Android WifiManager so callers can switch Wi-Fi on or off, scan, list configured
 * networks, read the current connection and join a network by SSID and password. A connect call
 * first waits for Wi-Fi to be enabled, then runs an AsyncTask that builds or updates a
 * WifiConfiguration in createConfiguration and enables it. When a ConnectCallback has been set, a
 * Timer checks the connection once a second and reports connecting, connected, failed or password
 * error. The shared fields callback, updateFailed, connecting, finished, elapsedSeconds and timer
 * carry state between the caller's thread, the task thread and the timer thread. Scan-based
 * methods read lists filled by scan(), so scan() must run first.
 */
package com.ralreren.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.ralreren.camera.bean.WifiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WifiHelper {

    private final String tag = "WifiHelper";
    private WifiManager wifiManager;
    /**
     * Cached connection snapshot taken in the constructor and refreshed only by isConnected and
     * getConnectedSsid; the plain getters below read this copy.
     */
    private WifiInfo connectionInfo;
    /**
     * Set by connectWithListener and read by both tasks and the timer, so a later
     * connectWithPassword also reports to the last listener given.
     */
    private ConnectCallback callback;

    private List<ScanResult> scanResults;
    private List<WifiConfiguration> configuredNetworks;
    private boolean connecting = false;
    private boolean finished = false;
    /**
     * Set when updateNetwork rejects a changed saved configuration; turns a later failure or
     * timeout into STATE_PASSWORD_ERROR instead of STATE_FAILED.
     */
    private boolean updateFailed;
    /**
     * Timer ticks counted since monitorConnection started; the monitor gives up once this reaches
     * 19.
     */
    private int elapsedSeconds;
    private Timer timer;
    WifiManager.WifiLock wifiLock;

    /**
     * Calls arrive on the Timer thread or on the AsyncTask background thread, not on the main
     * thread.
     */
    public interface ConnectCallback {
        /**
         * state of wifi connecting
         * STATE_CONNECTING wifi manager is connecting the wifi network
         * STATE_CONNECTED  wifi manager has connected the wifi network
         * STATE_FAILED     wifi manager has failed to connect the wifi network
         * STATE_PASSWORD_ERROR     password is wrong
         */
        static final int STATE_CONNECTING = 1;
        static final int STATE_CONNECTED = 2;
        static final int STATE_FAILED = 3;
        static final int STATE_PASSWORD_ERROR = 4;

        /**
         * callback of wifi helper to notify connect result
         * @param state @see STATE_CONNECTING
         *              @see STATE_CONNECTED
         *              @see STATE_FAILED
         *              @see STATE_PASSWORD_ERROR
         */
        void onStateChanged(int state);
    }
    /**
     * Security type handed to createConfiguration; it travels through the tasks as a decimal
     * string and is parsed back there.
     */
    public static final int TYPE_NOPASS = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    public WifiHelper(Context context)
    {
        wifiManager =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
    }

    public void enableWifi()
    {
        if (!wifiManager.isWifiEnabled())
        {
            wifiManager.setWifiEnabled(true);
        }
    }

    public boolean isConnected() {
        // Refreshes the cached snapshot; the result is false only when WifiManager returns no
        // connection info at all.
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null)
            return false;
        return true;
    }

    public String getConnectedSsid()
    {
        String netSSID = null;
        connectionInfo = wifiManager.getConnectionInfo();
        int ipAddress = connectionInfo.getIpAddress();
        // The int holds the IPv4 address with the first octet in the low byte, so the bytes are
        // read from low to high.
        String netIp = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
                + "." + ((ipAddress >> 16) & 0xFF) + "."
                + ((ipAddress >> 24) & 0xFF);
        if (connectionInfo != null && connectionInfo.getBSSID() != null && connectionInfo.getSSID() != null
                && netIp != null && !netIp.equals("0.0.0.0")) {
            String SSID = connectionInfo.getSSID();
            if (SSID != null)
            {
                netSSID = SSID;
            }
        }
        return netSSID;
    }

    public boolean isWifiEnabled() {
        boolean isEnable = false;

        // Only WIFI_STATE_ENABLED counts; the enabling, disabling, disabled and unknown states all
        // give false.
        switch (wifiManager.getWifiState()) {
        case WifiManager.WIFI_STATE_DISABLING:

        case WifiManager.WIFI_STATE_DISABLED:

        case WifiManager.WIFI_STATE_ENABLING:
            break;
        case WifiManager.WIFI_STATE_ENABLED:
            isEnable = true;
            break;
        case WifiManager.WIFI_STATE_UNKNOWN:
            break;
        default:
            break;
        }

        return isEnable;
    }

    public String getWifiStateName()
    {
        // Stays empty when the state matches none of the five known constants.
        String stateName = "";
        switch (wifiManager.getWifiState()) {
        case WifiManager.WIFI_STATE_DISABLING:
            stateName = "WIFI_STATE_DISABLING";
            break;
        case WifiManager.WIFI_STATE_DISABLED:
            stateName = "WIFI_STATE_DISABLED";
            break;
        case WifiManager.WIFI_STATE_ENABLING:
            stateName = "WIFI_STATE_ENABLING";
            break;
        case WifiManager.WIFI_STATE_ENABLED:
            stateName = "WIFI_STATE_ENABLED";
            break;
        case WifiManager.WIFI_STATE_UNKNOWN:
            stateName = "WIFI_STATE_UNKNOWN";
            break;
        default:
            break;
        }

        return stateName;
    }
    public void disableWifi()
    {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * createWifiLock must have run first, or wifiLock is still null.
     */
    public void acquireWifiLock()
    {
        wifiLock.acquire();
    }

    public void reacquireWifiLock()
    {
        if (wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    public void createWifiLock()
    {
        wifiLock = wifiManager.createWifiLock("Test");
    }

    /**
     * Holds the list from the last scan() and is null until scan() has run.
     */
    public List<WifiConfiguration> getConfiguredNetworks()
    {
        return configuredNetworks;
    }

    public void connectNetworkAt(int index)
    {
        // An index at or past the end of the list is ignored. enableNetwork with true also tries
        // to connect and disables the other saved networks.
        if (index < configuredNetworks.size()) {
            //连接配置好指定ID的网络
            wifiManager.enableNetwork(configuredNetworks.get(index).networkId,
                    true);
        }
    }

    public void connectBySsid(String ssid) throws Exception
    {
        boolean foundIt = false;

        for (int i = 0; i < configuredNetworks.size(); i++) {
            // Saved SSIDs are stored inside double quotes, so the first and last characters are
            // dropped before comparing with the bare name.
            String configuredSsid = configuredNetworks.get(i).SSID.substring(1,
                    configuredNetworks.get(i).SSID.length() - 1);
            // Every match is enabled, not just the first; the exception is thrown only when none
            // matched.
            if (ssid.equals(configuredSsid)) {
                wifiManager.enableNetwork(configuredNetworks.get(i).networkId,
                        true);
                foundIt = true;
            }
        }
        if (!foundIt)
        {
            throw new Exception("连接指定WIFI失败！");
        }
    }

    public void connectWithPassword(String ssid, String password) throws Exception
    {
        // Always configures the network as WPA-PSK.
        connectAndWatch(ssid, password, TYPE_WPA);
    }

    /**
     * Returns the first network the system has saved under the quoted form of this SSID, or null
     * when none matches.
     */
    private WifiConfiguration getConfigurationBySsid(String ssid)
    {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        WifiConfiguration exsits = null;
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                exsits = existingConfig;
                break;
            }
        }
        return exsits;
    }

    public void scan()
    {

        // startScan only requests a new scan, so the lists read next are whatever results the
        // system already holds.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();

    }

    public List<ScanResult> getScanResults()
    {
        return scanResults;
    }
    
    public StringBuilder describe()
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < configuredNetworks.size(); i++) {
            // Entries are numbered from 1, for example the first saved network is written as
            // Index_1:.
            s.append("Index_" + new Integer(i + 1).toString() + ":");
            s.append(configuredNetworks.get(i).SSID).append(
                    "/nxxxxxxxxxxxxxxxxxxxx");
        }
        // 当前连接的信息
        s.append(connectionInfo.getSSID());
        return s;
    }

    public String getMacAddress() { return connectionInfo == null ? "NULL" : connectionInfo.getMacAddress(); }

    public String getBssid() {
        return connectionInfo == null ? "NULL" : connectionInfo.getBSSID();
    }

    public String getSsid() { return connectionInfo == null ? "NULL" : connectionInfo.getSSID(); }

    public int getIpAddress() { return connectionInfo == null ? 0 : connectionInfo.getIpAddress(); }

    public String getIpAddressText() { return (getIpAddress() & 0xFF) + "." +
            ((getIpAddress() >> 8 ) & 0xFF) + "." +
            ((getIpAddress() >> 16 ) & 0xFF) + "." +
            ( getIpAddress() >> 24 & 0xFF) ; }

    public int getNetworkId() {
        return connectionInfo == null ? 0 : connectionInfo.getNetworkId();
    }

    public String describeConnection() {
        return connectionInfo == null ? "NULL" : connectionInfo.toString();
    }

    public void addAndEnableNetwork(WifiConfiguration configuration)
    {
        // The id from addNetwork is enabled with true, which also starts connecting to it.
        int netId = wifiManager.addNetwork(configuration);
        wifiManager.enableNetwork(netId, true);
    }

    /**
     * deactivate and disable previous connection (disconnect)
     * @param netId the network ID want to be disconnected
     */
    public void disconnectNetwork(int netId)
    {
        // Disabling first keeps the system from joining this network again right after the
        // disconnect.
        wifiManager.disableNetwork(netId);
        wifiManager.disconnect();
    }

    /**
     * Asks for Wi-Fi to be turned on and, if it is not yet on, waits 100 ms once before reporting
     * the current state; it can still return false while Wi-Fi is starting.
     */
    public boolean waitForWifiEnabled() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // give the wifi a short moment to come up
        if (!wifiManager.isWifiEnabled()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return wifiManager.isWifiEnabled();
    }

    public List<ScanResult> getScanResultsIfEnabled()
    {
        // Stays null when Wi-Fi could not be enabled, so callers must check for null.
        List<ScanResult> scanResults = null;
        if (waitForWifiEnabled()) {
            scan();
            scanResults = this.scanResults;
        }
        return scanResults;
    }

    /**
     * Returns null, not an empty list, when Wi-Fi is off. Otherwise it scans and keeps secured
     * networks whose SSID starts with LIVEMAN, one per SSID.
     */
    public List<WifiBean> getLivemanWifiList() {
        Log.v("WifiHelper", "getLivemanWifiList");
        List<WifiBean> list = new ArrayList<WifiBean>();
        Map<String, WifiBean> map = new HashMap<String, WifiBean>();
        if (!isWifiEnabled()) {
            Log.v("WifiHelper", "wifi not open!");
            list = null;
        } else {

            scan();
            for (ScanResult result : scanResults) {
                // The map is filled only when an entry is kept, so a repeat SSID is still checked
                // if its first sighting was dropped as unsecured.
                if (result.SSID.startsWith("LIVEMAN") && !map.containsKey(result.SSID)) {
                    WifiBean wifiBean = new WifiBean();
                    wifiBean.SSID = result.SSID;
                    // hasLock marks WPA; a network with only WPS is kept but shown as unlocked.
                    wifiBean.hasLock = result.capabilities.contains("WPA");
                    // filter the wifi which is not secured
                    if (result.capabilities.contains("WPA") || result.capabilities.contains("WPS")) {
                        list.add(wifiBean);
                        map.put(wifiBean.SSID, wifiBean);
                        Log.v("WifiHelper", result.BSSID);
                        Log.v("WifiHelper", result.SSID);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Runs on the caller's thread and blocks, sleeping 100 ms at a time, until Wi-Fi has left the
     * enabling state.
     */
    public void connectAndWatch(String ssid, String password, int type)
    {
        if (waitForWifiEnabled()) {
            while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.currentThread();
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }

            WifiHelper.ConnectWatchTask task = new WifiHelper.ConnectWatchTask();
            // Parameters go to the task as strings in the order ssid, password, type; ssid + ""
            // turns a null SSID into "null".
            task.execute(new String[]{ssid + "", password, type + ""});
        }
    }

    /**
     * Same start-up as connectAndWatch, but the task only connects and never starts the monitor
     * itself.
     */
    public void connectOnly(String ssid, String password, int type)
    {
        if (waitForWifiEnabled()) {
            while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.currentThread();
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }

            WifiHelper.ConnectTask task = new WifiHelper.ConnectTask();
            task.execute(new String[]{ssid + "", password, type + ""});
        }
    }

    /**
     * Create configuration to connect the wifi
     * this should run in AsyncTask              @connectInBackground
     */
    private WifiConfiguration createConfiguration(String ssid, String password, int type,
                                   WifiManager wifiManager) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + ssid + "\"";

        // A saved network with this SSID takes precedence: it is changed and returned with its own
        // networkId, and the new config built above is dropped.
        WifiConfiguration tempConfig = getConfigurationBySsid(ssid);

        Log.d("WifiHelper","createWifiInfo");
        if (tempConfig != null) {

            Log.d("WifiHelper","tempConfig.networkId :" + tempConfig.networkId);
            // For a saved network only the WPA type changes anything; other types return the saved
            // entry as it is.
            if (type == TYPE_WPA) { // WPA
                tempConfig.preSharedKey = "\"" + password + "\"";
                tempConfig.hiddenSSID = true;
                tempConfig.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                tempConfig.status = WifiConfiguration.Status.ENABLED;
                wifiManager.saveConfiguration();
                int nRet = wifiManager.updateNetwork(tempConfig);
                Log.d("WifiHelper", "updateNetwork return : " + nRet);
                // updateNetwork returns -1 when the change is rejected.
                if (nRet == -1) {
                    updateFailed = true;
                }
            }
        } else {
            if (type == TYPE_NOPASS) {
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);
            }else if (type == TYPE_WEP) {
                config.hiddenSSID = true;
                config.wepKeys[0] = "\"" + password + "\"";
                config.allowedAuthAlgorithms
                        .set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
            }else if (type == TYPE_WPA) {
                config.preSharedKey = "\"" + password + "\"";
                config.hiddenSSID = true;
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.status = WifiConfiguration.Status.ENABLED;
            }
            // A new config has no networkId assigned by the system, so the task adds it rather
            // than enabling it.
            tempConfig = config;
        }
        return tempConfig;
    }

    public NetworkInfo.State getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // No active network of any kind counts as disconnected.
        if (info == null) {
            Log.i(tag,"无网络连接");
            return NetworkInfo.State.DISCONNECTED;
        }
        else {
            Log.i(tag,"网络连接类型为" + info.getTypeName());
            // Reports the Wi-Fi network's state even when the active network is of another type.
            return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
    }

    public void connectWithListener(String ssid, String password, WifiHelper.ConnectCallback callback) {
        try {
            // Cleared before each attempt so a password error from an earlier attempt is not
            // reported again.
            this.updateFailed = false;
            connectOnly(ssid, password, WifiHelper.TYPE_WPA);
            // The callback is stored only after the task has been started; the task may read it on
            // its thread.
            this.callback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The monitor starts on this thread right away, alongside the background connect, not
        // after it.
        if (callback != null) {
            monitorConnection(ssid, password);
        }
    }


    private void monitorConnection(final String ssid, final String password)
    {
        // Resets the shared state and cancels any earlier timer so only one monitor runs at a
        // time.
        finished = false;
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        elapsedSeconds = 0;
        connecting = false;
        // First run comes at once, then one per second. The run on which elapsedSeconds reads 19,
        // about 19 seconds in, ends the wait with a failure or password-error report.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // Runs before the timeout check, so a connection seen on the last
                               // tick still reports STATE_CONNECTED.
                               checkConnection(ssid, password);

                               if (elapsedSeconds >= 19) {
                                   elapsedSeconds = 0;
                                   connecting = false;
                                   finished = true;
                                   if (timer != null) {
                                       timer.cancel();
                                   }

                                   if (callback != null) {
                                       if (updateFailed) {
                                           callback.onStateChanged(ConnectCallback.STATE_PASSWORD_ERROR);
                                       } else {
                                           callback.onStateChanged(ConnectCallback.STATE_FAILED);
                                       }
                                       Log.v(tag, "wifi out of time!");
                                   }
                               } else {
                                   elapsedSeconds++;
                               }
                           }
                       }
                , 0, 1000L);
    }


    private void checkConnection( String ssid, String password)
    {
        // Stops further reports once a result has been given.
        if (finished) {
            return;
        }

        WifiInfo mConnectInfo = wifiManager.getConnectionInfo();
        if (mConnectInfo != null) {
            Log.v(tag, "mConnectInfo ssid:" + mConnectInfo.getSSID());
            // The system may give the SSID with or without quotes, so both forms are accepted.
            if (mConnectInfo.getSSID() != null && (mConnectInfo.getSSID().equals(ssid) ||
                    mConnectInfo.getSSID().equals("\"" + ssid + "\""))) {
                int ipAddress = mConnectInfo.getIpAddress();
                String netIp = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
                        + "." + ((ipAddress >> 16) & 0xFF) + "."
                        + ((ipAddress >> 24) & 0xFF);

                if (mConnectInfo.getBSSID() != null && mConnectInfo.getSSID() != null
                        && netIp != null && !netIp.equals("0.0.0.0")) {
                    finished = true;
                    timer.cancel();
                    if (callback != null) {
                        callback.onStateChanged(ConnectCallback.STATE_CONNECTED);
                    }
                    Log.v(tag, "STATE_CONNECTED");
                } else {
                    connecting = true;

                    if (callback != null) {
                        callback.onStateChanged(ConnectCallback.STATE_CONNECTING);
                    }
                    Log.v(tag, "STATE_CONNECTING");
                }
            } else {
                // A different or missing SSID is a failure only after the target has been seen
                // while connecting, meaning it dropped before getting an address; before that the
                // monitor keeps waiting.
                if (connecting) {
                    connecting = false;
                    finished = true;
                    timer.cancel();

                    if (callback != null) {
                        if (updateFailed) {
                            callback.onStateChanged(ConnectCallback.STATE_PASSWORD_ERROR);
                        } else {
                            callback.onStateChanged(ConnectCallback.STATE_FAILED);
                        }
                    }

                    Log.v(tag, "STATE_PW_ERROR 1 ");
                }
            }
        } else {
            // No connection info at all is treated like a different SSID.
            if (connecting) {
                connecting = false;
                finished = true;
                timer.cancel();

                if (callback != null) {
                    if (updateFailed) {
                        callback.onStateChanged(ConnectCallback.STATE_PASSWORD_ERROR);
                    } else {
                        callback.onStateChanged(ConnectCallback.STATE_FAILED);
                    }
                }

                Log.v(tag, "STATE_PW_ERROR 2 ");
            }
        }
    }

    /**
     * Connects without watching; connectWithListener starts the monitor separately.
     */
    class ConnectTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return  connectInBackground((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onConnectResult((String)o);
        }

        /**
         * Returns the SSID when enableNetwork reported success, else null.
         */
        protected String connectInBackground(String... params) {
            boolean connected = false;
            String ssid = params[0];
            String password = params[1];
            int type = Integer.parseInt(params[2]);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // The current network is disabled first so the system does not rejoin it instead
                // of the target.
                wifiManager.disableNetwork(wifiInfo.getNetworkId());
            }

            WifiConfiguration config = createConfiguration(ssid, password, type, wifiManager);

            // Only a positive id counts as a saved network to enable again; any other id goes
            // through addNetwork.
            if (config.networkId > 0) {
                Log.v(tag, "config.networkId > 0" + config.networkId);
                connected = wifiManager.enableNetwork(config.networkId, true);
                wifiManager.updateNetwork(config);
            } else {
                int netId = wifiManager.addNetwork(config);
                Log.v(tag, "config.networkId !> 0" + config.networkId);
                if (netId >= 0) {
                    Log.v(tag, "netId>=0  : " + netId);
                    wifiManager.saveConfiguration();
                    connected = wifiManager.enableNetwork(netId, true);
                    if (!connected) {
                        Log.v(tag, "enableNetwork return: " + connected);
                    }
                } else {
                    // This failure is reported from the background thread, and the monitor, if
                    // running, keeps checking.
                    if (callback != null) {
                        callback.onStateChanged(ConnectCallback.STATE_FAILED);
                    }
                    Log.v(tag, "netId: " + netId);
                }
            }

            return connected ? (ssid + "") : null;
        }

        protected void onConnectResult(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Same connect steps as ConnectTask, then starts the monitor itself once the attempt has been
     * made.
     */
    class ConnectWatchTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return  connectInBackground((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onConnectResult((String)o);
        }

        protected String connectInBackground(String... params) {
            boolean connected = false;
            String ssid = params[0];
            String password = params[1];
            int type = Integer.parseInt(params[2]);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                wifiManager.disableNetwork(wifiInfo.getNetworkId());
            }

            WifiConfiguration config = createConfiguration(ssid, password, type, wifiManager);

            if (config.networkId > 0) {
                Log.v(tag, "config.networkId > 0" + config.networkId);
                connected = wifiManager.enableNetwork(config.networkId, true);
                wifiManager.updateNetwork(config);
            } else {
                int netId = wifiManager.addNetwork(config);
                Log.v(tag, "config.networkId !> 0" + config.networkId);
                if (netId >= 0) {
                    Log.v(tag, "netId>=0  : " + netId);
                    wifiManager.saveConfiguration();
                    connected = wifiManager.enableNetwork(netId, true);
                    if (!connected) {
                        Log.v(tag, "enableNetwork return: " + connected);
                    }
                } else {
                    if (callback != null) {
                        callback.onStateChanged(ConnectCallback.STATE_FAILED);
                    }
                    Log.v(tag, "netId: " + netId);
                }
            }

            // Starts only when a callback is already set, which only connectWithListener does.
            if (callback != null) {
                monitorConnection(ssid, password);
            }

            return connected ? (ssid + "") : null;
        }

        protected void onConnectResult(String s) {
            super.onPostExecute(s);
        }
    }
}
