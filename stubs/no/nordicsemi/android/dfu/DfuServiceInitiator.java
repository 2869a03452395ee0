/*
 * Setters store the update's options, and start() sends them as intent extras through startService
 * and returns nothing, where the library returns a DfuServiceController.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Part of the Nordic DFU stand-in: gathers what one update needs and starts the service with it.
 */
public class DfuServiceInitiator {

    private final String address;
    private String name;
    private boolean keepBond;
    private Uri zipUri;
    private String zipPath;

    public DfuServiceInitiator(String deviceAddress) {
        address = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String deviceName) {
        name = deviceName;
        return this;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        this.keepBond = keepBond;
        return this;
    }

    public DfuServiceInitiator setZip(Uri uri, String path) {
        zipUri = uri;
        zipPath = path;
        return this;
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        context.startService(new Intent(context, service)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
                .putExtra(DfuBaseService.EXTRA_DEVICE_NAME, name)
                .putExtra(DfuBaseService.EXTRA_KEEP_BOND, keepBond)
                .putExtra(DfuBaseService.EXTRA_FILE_URI, zipUri)
                .putExtra(DfuBaseService.EXTRA_FILE_PATH, zipPath));
    }
}
