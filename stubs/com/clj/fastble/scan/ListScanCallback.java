package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the FastBle stand-in: collects the devices of one timed LE scan, one per address, and
 * hands them to onDeviceFound when the scan times out (onScanTimeout, on the main thread).
 */
public abstract class ListScanCallback implements BluetoothAdapter.LeScanCallback {

    private final long timeoutMillis;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getScanTimeout() {
        return timeoutMillis;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothDevice d : devices) {
                    if (d.getAddress().equals(device.getAddress())) {
                        return;
                    }
                }
                devices.add(device);
            }
        });
    }

    public abstract void onDeviceFound(BluetoothDevice[] devices);

    public void onScanTimeout() {
        onDeviceFound(devices.toArray(new BluetoothDevice[devices.size()]));
    }
}
