/*
 * Holds one GATT characteristic given at construction and implements the command interface; the
 * two-argument send forwards a command code and optional data to the three-argument form with that
 * stored characteristic.
 */
package com.ralreren.camera.ui.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class CameraBleExecuter implements CommandExecuter {

    BluetoothGattCharacteristic characteristic;

    public CameraBleExecuter(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    @Override
    public boolean send(BluetoothGattCharacteristic targetCharacteristic, @NonNull String cmd, @Nullable String data) {
        return false;
    }

    public boolean send(@NonNull String cmd, @Nullable String data) {
        return send(characteristic, cmd, data);
    }

}
