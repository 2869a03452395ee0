/*
 * Lets the user pick a device type to add and shows a no-network banner while offline. The banner
 * starts from the current connection check in onCreate and is then kept current by
 * ConnectivityMonitor callbacks. The listener is registered in onCreate and removed in onDestroy,
 * so the monitor stops calling this screen once it is destroyed. M1 and C1 open an add dialog with
 * a type string, MiFi opens a setup screen for a result, and S1 opens its screen directly.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ble.ConnectivityListener;
import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.dialog.AddDeviceDialog;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class DeviceAddActivity extends BaseActivity implements ConnectivityListener {
    @Bind(R.id.no_network_item_device_add)
    public View noIntenetItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_device_add);
        // Views must be bound before updateNoNetworkView runs, since it touches noIntenetItem.
        ButterKnife.bind(this);
        updateNoNetworkView(WifiUtils.isAnyNetworkConnected(getApplication()));
        ConnectivityMonitor.getInstance(getApplicationContext()).addListener(this);

    }

    @OnClick({R.id.device_add_m1_layout, R.id.device_add_c1_layout, R.id.device_add_mifi_layout,R.id.device_add_s1_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_add_m1_layout:
                // "device_m1" and "device_c1" are the same values AirkissConnectionVideoActivity
                // checks in its deviceType extra.
                AddDeviceDialog.create(DeviceAddActivity.this, "device_m1").show();
                break;
            case R.id.device_add_c1_layout:
                AddDeviceDialog.create(DeviceAddActivity.this, "device_c1").show();
                break;
            case R.id.device_add_mifi_layout:
                // Request code 1 is the one onActivityResult watches for.
                ActivityLauncher.startActivityForResult(DeviceAddActivity.this, MiFiConnectAp.class, 1);
                break;
            case R.id.device_add_s1_layout:
                ActivityLauncher.startActivity(DeviceAddActivity.this, AddSelfieStickActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the MiFi screen, a cancel included, closes this screen.
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectivityMonitor.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        updateNoNetworkView(connected);
    }

    public void updateNoNetworkView(boolean hasIntenet) {
        if (!hasIntenet) {
            noIntenetItem.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the banner's space, so the layout below does not shift when the
            // connection changes.
            noIntenetItem.setVisibility(View.INVISIBLE);
        }
    }
}
