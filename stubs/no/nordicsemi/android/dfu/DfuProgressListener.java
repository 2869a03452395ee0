/*
 * Callbacks, one per step of a firmware update, each given the device address.
 */
package no.nordicsemi.android.dfu;

/**
 * Part of the stand-in for Nordic's DFU library (not served): the steps of one firmware update
 * that DfuBaseService reports, on the main thread.
 */
public interface DfuProgressListener {

    void onDeviceConnecting(String deviceAddress);

    void onDfuProcessStarting(String deviceAddress);

    void onEnablingDfuMode(String deviceAddress);

    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String deviceAddress);

    void onDeviceDisconnecting(String deviceAddress);

    void onDfuCompleted(String deviceAddress);

    void onDfuAborted(String deviceAddress);

    void onError(String deviceAddress, int error, int errorType, String message);
}
