/*
 * Hosts a single fragment through SingleFragmentActivity; its one override, getFragmentClass,
 * returns null and names no fragment.
 */
package com.ralreren.camera.ui.bluetooth;

import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;

/**
 * @ClassName: ConnectedBleListActivity
 * @Description: 已经连接的设备列表
 */
public class ConnectedBleListActivity extends SingleFragmentActivity{

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return null;
    }
}
