package com.ralreren.camera.ui.bluetooth;

/**
 * @ClassName: BluetoothPlaceholder
 * @Description: 预留类
 */
public class BluetoothPlaceholder {
}
