/*
 * Base for camera control screens that reacts to a camera disconnect and keeps an application-wide
 * visibility flag in step with the activity lifecycle.
 */
package com.ralreren.camera.ui.camera;

import com.norveto.aerialphotography.AeeApplication;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.ui.component.BaseActivity;

public class CameraControlBaseActivity extends BaseActivity {
    @Override
    public void onCameraDisconnected() {
        super.onCameraDisconnected();
        // The dialog tells the user the camera has disconnected and that OK returns to the main
        // page. Because it is not cancelable, back presses and outside taps cannot dismiss it, so
        // OK is the only way out.
        new MaterialDialog.Builder(this)
                .content("相机已断开链接，点击确定回到主页面")
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        GeneCamera.gotoMain(CameraControlBaseActivity.this);
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the reset in onPause, so for subclasses the flag follows whether the screen
        // is in the foreground.
        AeeApplication.getInstance().mainActivityisShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AeeApplication.getInstance().mainActivityisShow = false;
    }
}
