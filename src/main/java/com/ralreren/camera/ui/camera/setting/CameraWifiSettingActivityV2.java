/*
 * Opens the Wi-Fi password screen for one device: start() stores the device in the launching
 * intent's extras, and getFragmentArguments hands those same extras to
 * CameraWifiSettingFragmentV2, which reads the device back under ARG_DEVICE.
 */
package com.ralreren.camera.ui.camera.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class CameraWifiSettingActivityV2 extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return CameraWifiSettingFragmentV2.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    public static void start(Context context, LMDevice device) {
        Intent intent = new Intent(context, CameraWifiSettingActivityV2.class);
        // The key must match the one the fragment reads in onViewCreated, or the fragment gets no
        // device.
        intent.putExtra(CameraWifiSettingFragmentV2.ARG_DEVICE, device);
        context.startActivity(intent);
    }
}
