/*
 * Logs each GATT service, then its characteristics; nothing before discovery.
 */
package com.clj.fastble.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

/**
 * Part of the FastBle stand-in: logs what a connected device offers.
 */
public class BluetoothUtil {

    public static void printServices(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            Log.i("BluetoothUtil", "service: " + service.getUuid());
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                Log.i("BluetoothUtil", "  characteristic: " + c.getUuid());
            }
        }
    }
}
