/*
 * Base activity for the bluetooth screens that wraps BaseActivity helpers: toasts posted to the UI
 * thread, progress show and dismiss, a BLE support check and navigation that finishes the current
 * screen; onBleInit and setupTitleBar are empty hooks for subclasses.
 */
package com.ralreren.camera.ui.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.ralreren.camera.ui.component.BaseActivity;

/**
 * @ClassName: CommonActivity
 * @Description: 每个子Activity的父类
 */
public class CommonActivity extends BaseActivity {

    protected void onBleInit() {

    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only the first string reaches showProgress; the second is ignored.
     */
    public void showProgressDialog(String s, String s1) {
        showProgress(s);
    }

    public void setupTitleBar() {

    }

    public void dismissProgressDialog() {
        dismissProgress();
    }

    public boolean isBleSupported() {
        return Build.VERSION.SDK_INT >= 18 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    protected void startActivityAndFinish(Activity activity, Class<?> targetClass) {
        Intent intent = new Intent(activity, targetClass);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new one, so a
        // result set there goes to whoever started this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        finish();
    }
}
