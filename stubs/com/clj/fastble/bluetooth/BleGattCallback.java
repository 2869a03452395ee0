package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.exception.BleException;

/**
 * Part of the FastBle stand-in: told when BleManager.connectDevice links up or fails, and given
 * the GATT events such as onServicesDiscovered.
 */
public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onConnectFailure(BleException exception);
}
