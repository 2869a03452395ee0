/*
 * Acts as the process-wide front end to LMWifiService. init builds the single instance, whose
 * constructor starts the service and binds to it, and getInstance throws until init has run.
 * Binding completes asynchronously, so until onServiceConnected stores the service, every
 * connection query returns null, false or an empty list; after onServiceDisconnected it does so
 * again. The connection methods only forward to the bound service, while the per-device parameter
 * maps are kept here and do not depend on the binding.
 */
package com.ralreren.geneliveman.wifi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.norveto.aerialphotography.utils.Constants;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivemanWifiManager implements ServiceConnection {
	private static final String TAG = "LivemanWifiManager";

	public static final String ACTION_CONNECTED = "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED";
	public static final String ACTION_DISCONNECTED = "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED";
	public static final String ACTION_CONNECT_FAILURE = "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECT_FAILURE";

    private LMWifiService wifiService;

    private Context context;
    private static LivemanWifiManager instance;
    private List<LMDevice> devices = new ArrayList<>();
    /**
     * Keyed by device name, so connections that report the same name share one map.
     */
    private HashMap<String, Map<String,String>> deviceParams = new HashMap<>();
	
	public LivemanWifiManager(Context context) {
		this.context = context;
		Intent serviceIntent = new Intent(context, LMWifiService.class);
        // Starting the service as well as binding lets it keep running independently of this
        // binding.
        context.startService(serviceIntent);
		context.bindService(serviceIntent, LivemanWifiManager.this, Context.BIND_AUTO_CREATE);
	}

    public static synchronized void init(Context context){
        // Calling init again replaces the instance and binds a new connection to the service.
        instance = new LivemanWifiManager(context);
    }

    public static LivemanWifiManager getInstance() {
        if(instance == null){
            throw new RuntimeException("not init");
        }
        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        Log.d(TAG, "onServiceConnected: ComponentName=" + componentName + " IBinder=" + binder);
    	// The cast requires the binder delivered for this local binding to be an
    	// LMWifiService.LocalBinder.
    	wifiService = ((LMWifiService.LocalBinder) binder).getService();
        Log.d(TAG, "onServiceConnected: ComponentName=" + componentName + " lmWifiService=" + wifiService);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.d(TAG, "onServiceDisconnected: ComponentName=" + componentName);
    	wifiService = null;
    }

    public WifiApiConnection connectApiServer(String host, String macAddress) {
        Log.d(TAG, "connectApiServer: host=" + host + " mac=" + macAddress);
        // Without a bound service no connection is attempted and null is returned.
        if (wifiService != null) {
            return wifiService.connectToHost(host, macAddress);
        } else {
            Log.w(TAG, "connectApiServer: lmWifiService not init");
        }

        return null;
    }
    
    public WifiApiConnection connectApiServerByDevice(LMDevice device) {
        Log.d(TAG, "connectApiServer: device=" + device);
        if (wifiService != null) {
            return wifiService.connectToDevice(device);
        } else {
            Log.w(TAG, "connectApiServer: lmWifiService not init");
        }

        return null;
    }
    
    public boolean isConnected(String host) {
    	if (wifiService != null) {
            return wifiService.isMacConnected(host);
        }
    	return false;
    }
    
    public boolean isConnecting(String host) {
    	if (wifiService != null) {
            return wifiService.isMacConnecting(host);
        }
    	return false;
    }

    public WifiApiConnection getCurrentApiServer() {
        if (wifiService != null) {
            return wifiService.getCurrentConnection();
        }
        return null;
    }

    public WifiApiConnection findApiServer(String host, String macAddress) {
        if (wifiService != null) {
            return wifiService.findExistingConnection(host, macAddress);
        }

        return null;
    }
    
    public WifiApiConnection findApiServerByDevice(LMDevice device) {
        if (wifiService != null) {
            return wifiService.getConnection(device);
        }

        return null;
    }

    /**
     * Returns null, not an empty list, while unbound.
     */
    public List<WifiConnection> getSocketConnections(String host) {
        if (wifiService != null) {
            return wifiService.getConnectionsByHost(host);
        }

        return null;
    }
    
    public List<WifiApiConnection> getApiServers() {
        if (wifiService != null) {
            return wifiService.getAllConnections();
        }

        return null;
    }

    public List<WifiApiConnection> getAvailableApiServers() {
        // While unbound, getApiServers gives null and this method gives an empty list instead.
        List<WifiApiConnection> allConnections = getApiServers();
        List<WifiApiConnection> serialNoConnections = new ArrayList<WifiApiConnection>();

        if(allConnections != null) {
            for(WifiApiConnection connection: allConnections) {
                // Keeps only connected entries whose host differs from Constants.HOST.
                if(isNotDefaultGateway(connection.getHost()) && connection.isConnected()) {
                    serialNoConnections.add(connection);
                }
            }
        }

        return serialNoConnections;
    }

    public Map<String,String> getServerParams(WifiApiConnection wifiApi){
        // Null until setServerParams has stored a map for that device name.
        return deviceParams.get(wifiApi.getDeviceName());
    }

    public void setServerParams(WifiApiConnection wifiApi, Map<String,String> map){
        deviceParams.put(wifiApi.getDeviceName(), map);
    }
    
    public void disconnectDevice(LMDevice device) {
    	if(wifiService != null){
    		// Does nothing while the service is unbound.
    		wifiService.removeConnection(device);
    	}
    }

    public boolean isNotDefaultGateway(String host) {
        // Compares by equals on Constants.HOST, so a null host counts as not the default gateway.
        return ! Constants.HOST.equals(host);
    }

    public boolean isDefaultGateway(String host) {
        return Constants.HOST.equals(host);
    }
}
