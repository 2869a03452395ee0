/*
 * Offers two actions: opening the purchase screen, or starting a camera connection through the
 * base class. When the base class reports the connection through onConnected, this screen opens
 * the live-show preparation screen.
 */
package com.ralreren.camera.ui.camera;

import android.os.Bundle;

import butterknife.OnClick;

import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class ConnectCameraForLiveActivity extends ConnectCameraBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_camera);
    }


    @OnClick(R.id.buy_liveman)
    public void buyLiveman() {
        ActivityLauncher.startActivity(this, BuyLivemanActivity.class);
    }

    @OnClick(R.id.start_link_liveman)
    public void startConnect() {
        startConnectCamera(true);
    }

    /**
     * This override of the base class hook only moves on to CameraLiveShowPrepareActivity.
     */
    @Override
    protected void onConnected() {
        ActivityLauncher.startActivity(this, CameraLiveShowPrepareActivity.class);
    }
}
