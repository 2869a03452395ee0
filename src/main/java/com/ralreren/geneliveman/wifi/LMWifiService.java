/*
 * Bound service that owns every device connection in a map keyed by type, mac and host, and hands
 * itself to clients through LocalBinder so they can call it directly. connectToHost and
 * connectToDevice create a WifiApiConnection with a device-info session request and one battery
 * request shared as the keep-alive, store it, then call connect. Each connection's listener turns
 * connect, disconnect and failure events into broadcasts carrying the device and an isSta flag,
 * and on disconnect or failure removes its own map entry. The lookup methods search this same map
 * by exact key or by host and device name, and onDestroy disconnects and clears everything.
 */
package com.ralreren.geneliveman.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LMWifiService extends Service {

    private static final String TAG = "LMWifiService";
    /**
     * Joins the three key parts in buildKey and is split on again in extractHost, so it must not
     * occur inside a type, mac or host.
     */
    private static final String SEPARATOR = "\ud83d\ude04";

    public static final String ACTION_WIFI_API_CONNECTED = "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED";
    public static final String ACTION_WIFI_API_DISCONNECTED = "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED";
    public static final String ACTION_WIFI_API_CONNECT_FAILURE = "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECT_FAILURE";

    /**
     * WifiApiConnections
     */
    private Map<String, WifiConnection> connections = new HashMap<String, WifiConnection>();

    public LMWifiService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created on each bind, but every one returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy: service销毁，断开！");
        // service销毁时，断开并清空所有connection
        Collection<WifiConnection> collection = connections.values();
        for (WifiConnection connection : collection) {
            connection.disconnect();
        }
        connections.clear();
    }


    /**
     * 链接到服务器
     * @param ip
     * @param type
     * @return
     */
    public WifiApiConnection connectToHost(String ip, String type) {
        Log.d(TAG, "connectApiServer: host=" + ip + " mac=" + type);
        // The type argument fills the mac slot and "req" fills the type slot, matching the key
        // findExistingConnection looks up first.
        final String key = buildKey(ip, type, "req");
        // 移除已经存在的connection
        WifiApiConnection conn = findExistingConnection(ip, type);

        // An existing connection is returned as it is; unlike connectToDevice, connect is not
        // called again on it.
        if (conn == null) {
            conn = new WifiApiConnection(ip, type);
            conn.setSessionRequest(new Request(WifiApi.CMD_GET_DEVICE_INFO));
            // The same Request object serves as both the keep-alive and the battery request.
            Request batRequest = new Request(WifiApi.CMD_SET_TYPE, null, "get_dv_bat");
            conn.setKeepAliveRequest(batRequest);
            conn.setBatteryRequest(batRequest);
            conn.setContext(this);
            conn.addListener(new WifiConnection.ConnectionListener() {
                @Override
                public void onConnected(WifiConnection conn) {
                    Log.d(TAG, "onConnected: " + conn);
                    WifiApiConnection apiConnection = (WifiApiConnection) conn;
                    Intent intent = new Intent(ACTION_WIFI_API_CONNECTED);
                    intent.putExtra("device", apiConnection.getDevice());
                    intent.putExtra("isSta", apiConnection.isNonDefaultHost(apiConnection.getHost()));
                    LMWifiService.this.sendBroadcast(intent);
                }

                @Override
                public void onDisconnected(WifiConnection conn) {
                    Log.d(TAG, "onDisconnected: " + conn);
                    if (conn instanceof WifiApiConnection) {
                        WifiApiConnection apiConnection = (WifiApiConnection) conn;
                        Intent intent = new Intent(ACTION_WIFI_API_DISCONNECTED);
                        if (apiConnection != null) {
                            intent.putExtra("device", apiConnection.getDevice());
                            intent.putExtra("isSta", apiConnection.isNonDefaultHost(apiConnection.getHost()));
                        }
                        LMWifiService.this.sendBroadcast(intent);
                    }
                    // Removes by the captured key, so exactly the entry put below is dropped,
                    // whatever else the map now holds.
                    connections.remove(key);
                }

                @Override
                public void onConnectFailed(WifiConnection conn) {
                    if (conn instanceof WifiApiConnection) {
                        WifiApiConnection connection = (WifiApiConnection) conn;
                        Intent intent = new Intent(ACTION_WIFI_API_CONNECT_FAILURE);
                        intent.putExtra("mac", connection.getDeviceName());
                        if (connection != null) {
                            intent.putExtra("device", connection.getDevice());
                            intent.putExtra("isSta", connection.isNonDefaultHost(connection.getHost()));
                        }
                        LMWifiService.this.sendBroadcast(intent);
                    }
                    connections.remove(key);
                }
            });
            // The put comes before connect so that a failure callback's remove always finds the
            // entry rather than running first and leaving a dead connection stored.
            connections.put(key, conn);
            conn.connect();
        }
        return conn;
    }


    /**
     * 链接到LMDevice
     * @param device
     * @return
     */
    public WifiApiConnection connectToDevice(LMDevice device) {
        Log.d(TAG, "connectApiServer: device=" + device);

        WifiApiConnection apiConnection;

        // The key uses the device's own type, so it matches a connectToHost entry only when that
        // type is "req".
        final String key = buildKey(device.getIp(), device.getMac(), device.getType());
        // A stored connection for this device is reused and connect is called again on it rather
        // than a new one being built.
        if (connections.containsKey(key)) {
            apiConnection = (WifiApiConnection) connections.get(key);
            apiConnection.connect();
        } else {
            apiConnection = new WifiApiConnection(device);
            apiConnection.setSessionRequest(new Request(WifiApi.CMD_GET_DEVICE_INFO));
            Request batRequest = new Request(WifiApi.CMD_SET_TYPE, null, "get_dv_bat");
            apiConnection.setKeepAliveRequest(batRequest);
            apiConnection.setBatteryRequest(batRequest);
            apiConnection.setContext(this);
            apiConnection.addListener(new WifiConnection.ConnectionListener() {
                @Override
                public void onConnected(WifiConnection conn) {
                    if (conn instanceof WifiApiConnection) {
                        WifiApiConnection apiConnection = (WifiApiConnection) conn;
                        Intent intent = new Intent(ACTION_WIFI_API_CONNECTED);
                        intent.putExtra("device", apiConnection.getDevice());
                        intent.putExtra("isSta", apiConnection.isNonDefaultHost(apiConnection.getHost()));
                        LMWifiService.this.sendBroadcast(intent);
                    }
                }

                @Override
                public void onDisconnected(WifiConnection conn) {
                    Log.d(TAG, "onDisconnected: " + conn);

                    if (conn instanceof WifiApiConnection) {
                        WifiApiConnection apiConnection = (WifiApiConnection) conn;
                        Intent intent = new Intent(ACTION_WIFI_API_DISCONNECTED);
                        if (apiConnection != null) {
                            intent.putExtra("device", apiConnection.getDevice());
                            intent.putExtra("isSta", apiConnection.isNonDefaultHost(apiConnection.getHost()));
                        }
                        LMWifiService.this.sendBroadcast(intent);
                    }
                    connections.remove(key);
                }

                @Override
                public void onConnectFailed(WifiConnection conn) {
                    if (conn instanceof WifiApiConnection) {
                        WifiApiConnection connection = (WifiApiConnection) conn;
                        Intent intent = new Intent(ACTION_WIFI_API_CONNECT_FAILURE);
                        intent.putExtra("mac", connection.getDeviceName());
                        if (connection != null) {
                            intent.putExtra("device", connection.getDevice());
                            intent.putExtra("isSta", connection.isNonDefaultHost(connection.getHost()));
                        }
                        LMWifiService.this.sendBroadcast(intent);
                    }
                    connections.remove(key);
                }
            });
            connections.put(key, apiConnection);
            apiConnection.connect();
        }

        return apiConnection;
    }

    /**
     * 根据mac判断是否建立了连接
     * @param mac
     * @return
     */
    public boolean isMacConnected(String mac) {
        Collection<WifiConnection> collection = connections.values();
        boolean isConnected = false;
        for (WifiConnection connection : collection) {
            if (connection instanceof WifiApiConnection) {
                if (TextUtils.equals(connection.getDeviceName(), mac)) {
                    isConnected = connection.isConnected();
                    Log.d(TAG, "isConnected: " + connection + "-" + isConnected);
                    return isConnected;
                }
            }
        }
        Log.d(TAG, "isConnected: do not found connection pair this mac");
        // No matching connection gives false.
        return isConnected;
    }

    /**
     * 根据mac判断是否正在建立链接
     * @param mac
     * @return
     */
    public boolean isMacConnecting(String mac) {
        Collection<WifiConnection> collection = connections.values();
        boolean isConnecting = false;
        for (WifiConnection connection : collection) {
            if (connection instanceof WifiApiConnection) {
                if (TextUtils.equals(connection.getDeviceName(), mac)) {
                    isConnecting = connection.isConnecting();
                    Log.d(TAG, "isConnecting: " + connection + "-" + isConnecting);
                    return isConnecting;
                }
            }
        }
        Log.d(TAG, "isConnecting: do not found connection pair this mac");
        return isConnecting;
    }


    public WifiApiConnection getCurrentConnection() {
        return null;
    }


    /**
     * First tries the exact "req" key that connectToHost builds, then falls back to a scan by host
     * and device name, which also finds connections stored by connectToDevice under another type.
     */
    public WifiApiConnection findExistingConnection(String ip, String mac) {
        final WifiApiConnection connection = (WifiApiConnection) connections.get(buildKey(ip, mac, "req"));
        if (connection == null) {
            return findConnectionByHostAndMac(ip, mac);
        }
        return connection;
    }


    /**
     * Exact-key lookup only, with no fallback scan; returns null when connectToDevice has not
     * stored this device.
     */
    public WifiApiConnection getConnection(LMDevice device) {
        return (WifiApiConnection) connections.get(buildKey(device.getIp(), device.getMac(), device.getType()));
    }


    /**
     * Example: host "h1", mac "m1", type "req" give "req" + SEPARATOR + "m1" + SEPARATOR + "h1".
     */
    private String buildKey(String host, String mac, String type) {
        return type + SEPARATOR + mac + SEPARATOR + host;
    }


    /**
     * Linear scan over all keys; a null host never matches, because the equals check is made on
     * the extracted host.
     */
    public List<WifiConnection> getConnectionsByHost(String host) {
        List<WifiConnection> result = new ArrayList<WifiConnection>();
        for (Map.Entry<String, WifiConnection> e : connections.entrySet()) {
            String key = e.getKey();
            String extractedHost = extractHost(key);
            if (extractedHost != null && extractedHost.equals(host)) {
                result.add(e.getValue());
            }
        }

        return result;
    }


    /**
     * 先根据Host遍历查找，获取所有的list，然后再从list中找出Mac相同的connection
     * @param host
     * @param mac
     * @return
     */
    public WifiApiConnection findConnectionByHostAndMac(String host, String mac) {
        // The host filter comes from the key while the mac check uses each connection's reported
        // device name.
        List<WifiConnection> connectionsForHost = getConnectionsByHost(host);
        for (WifiConnection conn : connectionsForHost) {
            if (TextUtils.equals(conn.getDeviceName(), mac) && conn instanceof WifiApiConnection) {
                return (WifiApiConnection) conn;
            }
        }

        return null;
    }


    /**
     * Returns a new list, so callers may change it without touching the map.
     */
    public List<WifiApiConnection> getAllConnections() {
        Collection<WifiConnection> collection = connections.values();
        List<WifiApiConnection> list = new ArrayList<>();
        for (WifiConnection connection : collection) {
            if (connection instanceof WifiApiConnection) {
                list.add((WifiApiConnection) connection);
            }
        }
        return list;
    }

    /**
     * Returns the last segment of the key. split drops trailing empty strings, so a key built
     * with an empty host has two parts and gives null.
     */
    private String extractHost(String key) {
        if (key.contains(SEPARATOR)) {
            String[] parts = key.split(SEPARATOR);
            // A mac or type containing SEPARATOR produces more than three parts, so such a key
            // also yields null and is skipped by host lookups.
            if (parts.length == 3) {
                return parts[2];
            }
        }
        return null;
    }


    /**
     * Only the "req"-typed key is removed, i.e. the entry connectToHost would make for this ip and
     * mac; the connection is not disconnected.
     */
    public void removeConnection(LMDevice device) {
        if (connections != null) {
            connections.remove(buildKey(device.getIp(), device.getMac(), "req"));
        }
    }

    public class LocalBinder extends Binder {
        public LMWifiService getService() {
            return LMWifiService.this;
        }
    }
}
