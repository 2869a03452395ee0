/*
 * Looks up a bond method by name on btClass and calls it on device, passing back the platform's
 * Boolean answer; a failed lookup or call is thrown to the caller.
 */
package com.ralreren.camera.util;

import android.bluetooth.BluetoothDevice;

/**
 * Bonds and unbonds a Bluetooth device through BluetoothDevice's own methods, looked up by name
 * (removeBond is not public).
 */
public class BluetoothReflectHelper {

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        // The method comes from btClass but is invoked on device, so device must be an instance of
        // btClass.
        return (Boolean) btClass.getMethod("createBond").invoke(device);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        return (Boolean) btClass.getMethod("removeBond").invoke(device);
    }
}
