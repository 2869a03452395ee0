/*
 * Hosts CameraUpdateFirmwareFragmentV2 in a single-fragment activity, passing the launch intent's
 * extras straight through as the fragment's arguments.
 */
package com.ralreren.camera.ui.camera.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class CameraUpdateFirmwareActivityV2 extends SingleFragmentActivity {
    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return CameraUpdateFirmwareFragmentV2.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        Intent intent = getIntent();
        return intent.getExtras();
    }

    /**
     * Puts the camera's current version under KEY_VERSION and the offered one under
     * KEY_NEW_VERSION, the keys the fragment compares in onViewCreated, plus the device under
     * KEY_DEVICE.
     */
    public static void start(Context context, String cameraFirmwareVersion, String appFirmwareVersion,LMDevice device) {
        Intent intent = new Intent(context, CameraUpdateFirmwareActivityV2.class);
        intent.putExtra(CameraUpdateFirmwareFragmentV2.KEY_VERSION, cameraFirmwareVersion);
        intent.putExtra(CameraUpdateFirmwareFragmentV2.KEY_NEW_VERSION, appFirmwareVersion);
        intent.putExtra(CameraUpdateFirmwareFragmentV2.KEY_DEVICE, device);
        context.startActivity(intent);
    }
}
