/*
 * Holds the current Bluetooth device's address, name, device handle and connected flag as static
 * fields shared across the whole process.
 */
package com.ralreren.camera.connection;

import android.bluetooth.BluetoothDevice;

/**
 * 连接状态
 */
public class ConnectionState {

    public static String address;

    public static String name;

    public static boolean connected = false;

    public static BluetoothDevice device;
}
