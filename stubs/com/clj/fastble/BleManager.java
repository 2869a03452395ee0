/*
 * Keeps one GATT link in a single shared instance: connectDevice stores the caller's
 * BleGattCallback and opens the link, and the GATT callbacks, which Android delivers on its binder
 * threads, update state and forward to it. Service discovery is never started here, so
 * onServicesDiscovered arrives only after the caller runs discoverServices on the gatt it was
 * handed. A read or write keeps one pending BleCharacterCallback, which the next read or write
 * replaces.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.UUID;

/**
 * Stand-in for the FastBle library (not served): one shared link to one BLE device, over
 * Android's own BluetoothAdapter and BluetoothGatt, with the members the stick screens call.
 */
public class BleManager {

    private static final String TAG = "BleManager";
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private static BleManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private int state;
    private BleGattCallback connectCallback;
    private BleCharacterCallback characterCallback;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isSupportBle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public int getBluetoothState() {
        return state;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public boolean isConnectingOrConnected() {
        return state != STATE_DISCONNECTED;
    }

    /** Scans for the callback's timeout, then stops and calls its onScanTimeout. */
    public boolean scanDevice(final ListScanCallback callback) {
        if (!isBlueEnable() || !adapter.startLeScan(callback)) {
            return false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(callback);
                callback.onScanTimeout();
            }
        }, callback.getScanTimeout());
        return true;
    }

    public void connectDevice(BluetoothDevice device, BleGattCallback callback) {
        connectCallback = callback;
        state = STATE_CONNECTING;
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * descriptorUuid is not used by this stub; only the service and characteristic UUIDs pick the
     * target.
     */
    public boolean readDataFromCharacteristic(String serviceUuid, String characteristicUuid,
                                              String descriptorUuid, BleCharacterCallback callback) {
        BluetoothGattCharacteristic c = find(serviceUuid, characteristicUuid);
        characterCallback = callback;
        return start(callback, c != null && gatt.readCharacteristic(c));
    }

    public boolean writeDevice(String serviceUuid, String characteristicUuid, String descriptorUuid,
                               byte[] data, BleCharacterCallback callback) {
        BluetoothGattCharacteristic c = find(serviceUuid, characteristicUuid);
        characterCallback = callback;
        return start(callback, c != null && c.setValue(data) && gatt.writeCharacteristic(c));
    }

    public void closeBluetoothGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        state = STATE_DISCONNECTED;
    }

    public void handleException(BleException exception) {
        Log.w(TAG, exception.toString());
    }

    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /** The callback is set before the request goes out, as a stack may answer within the call. */
    private boolean start(BleCharacterCallback callback, boolean started) {
        if (!started) {
            characterCallback = null;
            callback.onFailure(new BleException(BluetoothGatt.GATT_FAILURE, "characteristic not available"));
        }
        return started;
    }

    private void finish(BluetoothGattCharacteristic characteristic, int status) {
        BleCharacterCallback callback = characterCallback;
        characterCallback = null;
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onSuccess(characteristic);
        } else {
            callback.onFailure(new BleException(status, "gatt status " + status));
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                state = STATE_CONNECTED;
                connectCallback.onConnectSuccess(g, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                state = STATE_DISCONNECTED;
                connectCallback.onConnectFailure(new BleException(status, "disconnected"));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            connectCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            finish(c, status);
        }

        /** Since API 33 a read reports here first (then, for older callers, above): the first report ends it. */
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            c.setValue(value);
            finish(c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            finish(c, status);
        }
    };
}
