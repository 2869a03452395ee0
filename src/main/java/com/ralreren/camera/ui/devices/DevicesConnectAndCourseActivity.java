/*
 * Hosts DevicesConnectAndCourseFragment inside SingleFragmentActivity by naming it in
 * getFragmentClass; nothing else is overridden.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;

public class DevicesConnectAndCourseActivity extends SingleFragmentActivity{

    /**
     * Returns the fragment class this activity hosts.
     */
    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesConnectAndCourseFragment.class;
    }
}
