/*
 * Declares sending a command code with optional data through a given GATT characteristic and
 * returning success as a boolean.
 */
package com.ralreren.camera.ui.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface CommandExecuter {
    boolean send(BluetoothGattCharacteristic characteristic, @NonNull String cmd, @Nullable String data);
}
