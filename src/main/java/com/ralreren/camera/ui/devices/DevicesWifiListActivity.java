/*
 * Hosts DevicesWifiListFragment and passes the launching intent's extras unchanged as the
 * fragment's arguments. It shows a delete icon on the right; tapping the icon closes this screen
 * and opens DevicesActivity.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class DevicesWifiListActivity extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesWifiListFragment.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        // getExtras() returns null when the intent carries no extras.
        return getIntent().getExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightImageVisibility(View.VISIBLE);
        setRightImageResource(R.drawable.delete_icon);
    }

    @Override
    protected void onRightImageClick() {
        finish();
        // finish() does not stop this method, so DevicesActivity still starts right after.
        ActivityLauncher.startActivity(this, DevicesActivity.class);
    }
}
