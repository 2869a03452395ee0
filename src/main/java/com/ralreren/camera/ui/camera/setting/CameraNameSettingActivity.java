/*
 * Edits a camera's display name. The edit box starts with the name stored for the device's mac, or
 * with the device's own name when none is stored, and the title bar's right text triggers a save.
 * Saving sends the trimmed name to the camera over its Wi-Fi API connection. Only when the camera
 * answers with a non-negative rval is the name stored locally and the mac added to CameraStore's
 * tags, after which the screen closes. Launch the screen through start, which puts the device
 * under the "device" extra that onCreate reads.
 */
package com.ralreren.camera.ui.camera.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.CameraStore;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;

/**
 * Renames the camera (its device name and AP SSID). The new name is kept under the camera mac and
 * the mac is tagged in CameraStore, so the settings screen shows it with the reboot tip.
 */
public class CameraNameSettingActivity extends BaseActivity {

    private LMDevice device;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        // Without a device there is no mac to key the name by, so the screen closes at once.
        if (device == null) {
            finish();
            return;
        }
        String name = AppPreferences.getCameraName(device.getMac());
        nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        // A stored name that is null or empty falls back to the device's own name.
        nameEdit.setText(TextUtils.isEmpty(name) ? device.getName() : name);
        ((FrameLayout) findViewById(R.id.base_v2_content_container)).addView(nameEdit,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setTitle(device.getName());
        setRightText(getString(R.string.activity_personal_base_info_save));
    }

    @Override
    protected void onRightTextClick() {
        final String name = nameEdit.getText().toString().trim();
        WifiApiConnection connection = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        // A blank name, or no live connection to this device, ends the save silently with no
        // progress shown.
        if (TextUtils.isEmpty(name) || connection == null) {
            return;
        }
        showProgress(getString(R.string.activity_personal_base_info_saving));
        new WifiApi(connection).setDeviceName(name, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                dismissProgress();
                // A negative rval counts as failure: the screen stays open and only a toast is
                // shown.
                if (response.getRval() >= 0) {
                    AppPreferences.saveCameraName(device.getMac(), name);
                    CameraStore.getInstance().getTags().add(device.getMac());
                    finish();
                } else {
                    Toast.makeText(CameraNameSettingActivity.this, R.string.activity_personal_base_info_save_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                Toast.makeText(CameraNameSettingActivity.this, R.string.activity_personal_base_info_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void start(Context context, LMDevice device) {
        Intent intent = new Intent(context, CameraNameSettingActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }
}
