/*
 * Shows a dialog-sized screen with microphone and camera entries, marks each as selected when its
 * permission is held, and lets a tap either request the permission or open the app's system
 * settings. onResume re-reads the state, so coming back from a permission prompt or from settings
 * refreshes both entries. Leaving through the close button or the back key sets result 200 when
 * either permission is missing and 400 when both are present, then finishes. On API 23 and above
 * runtime permission checks are used; below that, camera and microphone availability checks are
 * used instead.
 */
package com.ralreren.camera.ui.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.util.DisplayUtil;
import com.ralreren.camera.util.PermissionUtils;
import com.ralreren.geneliveman.R;

public class PermissionCheckActivity extends Activity {
    private static final String TAG = PermissionCheckActivity.class.getSimpleName();
    @Bind(R.id.permission_voice) FrameLayout mVoiceView;
    @Bind(R.id.permission_camera) FrameLayout mCameraView;

    private static final int REQUEST_APP_SETTINGS = 101;
    /**
     * onResume caches these only to set the selected state; hasAllPermissions queries again rather
     * than reading them.
     */
    private boolean voiceGranted;
    private boolean cameraGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.dialog_permission_grant, null);
        // The width is 72.2% of DisplayUtil.screenWidth, truncated to int: 1080 px gives 779.76,
        // so 779 px. The height wraps the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(DisplayUtil.screenWidth*0.722f), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        setContentView(view);
        ButterKnife.bind(this);
        // Touches outside do not close the screen, so it ends only through paths that set a
        // result.
        setFinishOnTouchOutside(false);
    }

    @Override protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            cameraGranted = PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA);
            voiceGranted = PermissionUtils.isPermissionGranted(Manifest.permission.RECORD_AUDIO);
        } else {
            cameraGranted = PermissionUtils.isCameraAvailable();
            voiceGranted = PermissionUtils.isMicrophoneAvailable();
        }
        mVoiceView.setSelected(voiceGranted);
        mCameraView.setSelected(cameraGranted);
    }

    @OnClick(R.id.dialog_permission_close) void closeDialog() {
        if (!hasAllPermissions()) {
            setResult(200);
        } else {
            setResult(400);
        }
        finish();
    }

    private boolean hasAllPermissions() {
        boolean hasAll;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            hasAll = PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA)
                    && PermissionUtils.isPermissionGranted(Manifest.permission.RECORD_AUDIO);
        } else {
            hasAll = PermissionUtils.isCameraAvailable() && PermissionUtils.isMicrophoneAvailable();
        }
        return hasAll;
    }

    /**
     * On API 23 and above, a missing permission leads either to the system prompt or to the
     * settings page, depending on the rationale check. Below API 23 every tap opens settings.
     */
    @OnClick(R.id.permission_voice) void grantVoice() {
        boolean granted;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // If the permission is already granted, the click does nothing.
            granted = PermissionUtils.isPermissionGranted(Manifest.permission.RECORD_AUDIO);
            if (!granted) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again, so in both cases the settings page
                // opens.
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                if (shouldShow) {
                    // onRequestPermissionsResult matches this request by code 11.
                    ActivityCompat.requestPermissions(PermissionCheckActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
                } else {
                    // 权限被拒绝且不再弹出
                    openAppSettings();
                }
            }
        } else {
            openAppSettings();
        }
    }

    @OnClick(R.id.permission_camera) void grantCamera() {
        boolean granted;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            granted = PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA);
            if (!granted) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                // Follows the same rationale rule as grantVoice, and onRequestPermissionsResult
                // identifies the camera request by code 22.
                if (shouldShow) {
                    // 相机权限被拒绝且没有选‘不再提醒’的情况
                    ActivityCompat.requestPermissions(PermissionCheckActivity.this, new String[]{Manifest.permission.CAMERA}, 22);
                } else {
                    // 权限被拒绝且不再弹出
                    openAppSettings();
                }
            }
        } else {
            openAppSettings();
        }
    }

    /**
     * Opens the system details page for this app's package; onResume picks up the updated state
     * when the user returns.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-reads the permission state for each request code instead of using grantResults.
        if (requestCode==11) {
            boolean isGranted = PermissionUtils.isPermissionGranted(Manifest.permission.RECORD_AUDIO);
            if (isGranted) {
            }
        }
        if (requestCode==22) {
            boolean isGranted = PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA);
            if (isGranted) {
            }
        }
    }

    /**
     * Back is handled like the close button: the result is set and the activity finishes. Other
     * keys keep the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            if (!hasAllPermissions()) {
                setResult(200);
            } else {
                setResult(400);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
