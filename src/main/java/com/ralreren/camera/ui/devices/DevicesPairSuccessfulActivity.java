/*
 * Hosts DevicesPairSuccessfulFragment and hands it this activity's intent extras as arguments, so
 * the device extra reaches the fragment. The back button is hidden and a delete icon is shown on
 * the right. System back and a tap on that icon both open DevicesActivity.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class DevicesPairSuccessfulActivity extends SingleFragmentActivity{


    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesPairSuccessfulFragment.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // DevicesActivity is started after the default back handling, so leaving by back also
        // lands on DevicesActivity.
        ActivityLauncher.startActivity(this, DevicesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightImageVisibility(View.VISIBLE);
        setRightImageResource(R.drawable.delete_icon);
        getBackButton().setVisibility(View.GONE);
    }

    @Override
    protected void onRightImageClick() {
        super.onRightImageClick();
        ActivityLauncher.startActivity(this,DevicesActivity.class);
    }
}
