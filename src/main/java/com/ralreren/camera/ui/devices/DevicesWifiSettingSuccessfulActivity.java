/*
 * Wi-Fi setup success screen: its single-fragment base is given
 * DevicesWifiSettingSuccessfulFragment as the fragment to show.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;

public class DevicesWifiSettingSuccessfulActivity extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesWifiSettingSuccessfulFragment.class;
    }
}
