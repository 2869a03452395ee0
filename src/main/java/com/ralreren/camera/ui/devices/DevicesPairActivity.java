package com.ralreren.camera.ui.devices;

import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;

/**
 * Screen whose single fragment is DevicesPairFragment, as returned by getFragmentClass.
 */
public class DevicesPairActivity extends SingleFragmentActivity {
    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesPairFragment.class;
    }
}
