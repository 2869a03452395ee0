/*
 * Opens the camera settings fragment for one device. start puts the device under
 * CameraBaseFragment.DEVICE_KEY, and the activity hands its whole intent extras bundle to the
 * fragment as arguments, so the fragment reads the device under that same key.
 */
package com.ralreren.camera.ui.camera.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

/**
 * Hosts CameraSettingFragmentV2 for the camera passed under "device".
 */
public class CameraSettingActivityV2 extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return CameraSettingFragmentV2.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    public static void start(Context context, LMDevice device) {
        Intent intent = new Intent(context, CameraSettingActivityV2.class);
        intent.putExtra(CameraBaseFragment.DEVICE_KEY, device);
        context.startActivity(intent);
    }
}
