/*
 * Hub screen shown once the camera is connected, offering three routes: live preview, parameter
 * settings and live-show preparation. Each click handler only opens its screen through
 * ActivityLauncher, and the @OnClick wiring is done by the matching view binder at bind time.
 */
package com.ralreren.camera.ui.camera;

import android.os.Bundle;

import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class CameraConnectedSuccessfulActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_connected_successful);
    }

    @OnClick(R.id.camera_view)
    public void cameraView() {
        ActivityLauncher.startActivity(this, CameraPreviewActivity.class);
    }

    @OnClick(R.id.camera_setting)
    public void cameraSetting() {
        ActivityLauncher.startActivity(this, CameraParamsSettingActivity.class);
    }

    @OnClick(R.id.camera_record)
    public void cameraRecord() {
        ActivityLauncher.startActivity(this, CameraLiveShowPrepareActivity.class);
    }
}
