/*
 * Screen where the user types a Wi-Fi name and password for a device: connect checks that both
 * fields are filled and hands them to the inherited startSetting, while connectSaved opens
 * DevicesWifiListActivity for the same device.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class DevicesWifiSettingFragment extends DevicesWifiSettingBaseFragment {

    /**
     * Fields filled by the generated view binder; they are null after unbind.
     */
    @Bind(R.id.devices_v2_wifi_password)
    EditText password;

    @Bind(R.id.devices_v2_wifi_ssid)
    EditText ssid;

    @Bind(R.id.devices_v2_wifi_connect)
    View connectButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_wifi_setting, container, false);
    }

    @OnClick(R.id.devices_v2_wifi_connect_saved)
    void connectSaved() {
        Intent intent = ActivityLauncher.createIntent(getActivity(), DevicesWifiListActivity.class);
        // The cast picks the Parcelable overload of putExtra, since getParcelable returns a
        // generic type; the device from this fragment's arguments is passed on.
        intent.putExtra("device", (Parcelable) getArguments().getParcelable("device"));
        getActivity().startActivity(intent);

    }

    @OnClick(R.id.devices_v2_wifi_connect)
    void connect() {

        if (isInputValid()) {
            // Text is passed as typed, with no trimming.
            startSetting(ssid.getText().toString(), password.getText().toString());
        }
    }

    @Override
    protected void setProgressVisible(boolean visible) {
        super.setProgressVisible(visible);
        connectButton.setEnabled(visible);
    }

    /**
     * Checks the name before the password and toasts only for the first empty one; true only when
     * both have text. Whitespace-only input counts as filled, since TextUtils.isEmpty tests only
     * for null or length 0, so "  " passes.
     */
    boolean isInputValid() {
        boolean result = false;
        if (TextUtils.isEmpty(ssid.getText())) {
            Toast.makeText(getActivity(), "请填写Wi-Fi名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password.getText())) {
            Toast.makeText(getActivity(), "请填写Wi-Fi密码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
