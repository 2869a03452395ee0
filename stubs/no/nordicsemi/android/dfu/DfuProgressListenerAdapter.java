/*
 * Every step is a no-op, so a subclass overrides only the callbacks it needs.
 */
package no.nordicsemi.android.dfu;

/**
 * Part of the Nordic DFU stand-in: a DfuProgressListener that ignores every step, to override
 * only the ones needed.
 */
public class DfuProgressListenerAdapter implements DfuProgressListener {

    @Override
    public void onDeviceConnecting(String deviceAddress) {
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
    }
}
