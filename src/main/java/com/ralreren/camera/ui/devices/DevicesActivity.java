/*
 * Acts only as a redirect: onCreate, after the superclass setup, opens MainActivityV2's device tab
 * and then finishes this activity.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.component.SingleFragmentActivity;

/**
 * Devices首页面
 */

public class DevicesActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivityV2.launchDeviceTab(DevicesActivity.this);
        finish();
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesFragment.class;
    }
}
