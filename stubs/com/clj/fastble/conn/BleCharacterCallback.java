package com.clj.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

/**
 * Part of the FastBle stand-in: the outcome of one characteristic read or write.
 */
public interface BleCharacterCallback {

    void onSuccess(BluetoothGattCharacteristic characteristic);

    void onFailure(BleException exception);
}
