/*
 * A single-fragment activity whose only fragment is DevicesConnectSettingFragment.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;

public class DevicesConnectSettingActivity extends SingleFragmentActivity {
    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesConnectSettingFragment.class;
    }
}
