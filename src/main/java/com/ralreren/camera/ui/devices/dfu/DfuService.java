package com.ralreren.camera.ui.devices.dfu;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The app's firmware-update service for the selfie stick, started by SelfieStickInfoActivity.
 */
public class DfuService extends DfuBaseService {
}
