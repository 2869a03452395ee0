/*
 * Hosts DevicesControlSettingFragment as its single fragment and sets up the title bar with a
 * delete icon on the right and no back button.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.R;

public class DevicesControlSettingActivity extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesControlSettingFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightImageVisibility(View.VISIBLE);
        setRightImageResource(R.drawable.delete_icon);
        setBackVisibility(View.GONE);
    }
}
