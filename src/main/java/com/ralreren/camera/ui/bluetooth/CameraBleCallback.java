package com.ralreren.camera.ui.bluetooth;

import java.util.List;

/**
 * Subclass and override only the needed events; CameraBleManager posts only onDiscoveryDevices to
 * the main thread.
 */
public class CameraBleCallback {

    /**
     * camera devices found by the scan.
     */
    public void onDiscoveryDevices(List<BleDeviceDelegate> devices) {

    }

    /**
     * the Ble device has connected.
     */
    public void onConnected() {

    }

    /**
     * the command has been written to the device.
     */
    public void onSuccess() {

    }

    /**
     * ble device receive message.
     *
     * @param message the message
     */
    public void onReceive(String message) {

    }
}
