/*
 * Hosts the Wi-Fi setting fragment, passing the intent extras as its arguments, and shows a delete
 * icon on the right while hiding the back button.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.R;

public class DevicesWifiSettingActivity extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return null;
    }

    @Override
    protected Bundle getFragmentArguments() {
        // The fragment reads its "device" from these extras.
        return getIntent().getExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightImageVisibility(View.VISIBLE);
        setRightImageResource(R.drawable.delete_icon);
        setBackVisibility(View.GONE);
    }
}
