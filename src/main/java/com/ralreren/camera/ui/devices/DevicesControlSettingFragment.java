/*
 * Shows camera control, tutorial and Wi-Fi settings entries. A receiver registered in
 * onViewCreated and unregistered in onDestroyView enables the control button on the Wi-Fi API
 * connected broadcast and disables it on the disconnected one. Each button only launches another
 * screen: camera control, the course screen, or the system Wi-Fi settings.
 */
package com.ralreren.camera.ui.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.course.CourseActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

public class DevicesControlSettingFragment extends BaseFragment {

    @Bind(R.id.devices_control_setting_v2_control)
    Button control;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_control_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        // This filter leaves out connectivity changes, so joining a network while this screen is
        // open starts no connection attempt.
        getActivity().registerReceiver(wifiReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED")) {
                control.setEnabled(false);
            } else if (intent.getAction().equals("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED")) {
                control.setEnabled(true);
            }
        }
    };

    @OnClick(R.id.devices_control_setting_v2_control)
    void control() {
        // Launches CameraControlActivityV2 by class only; no device is attached here.
        ActivityLauncher.startActivity(getActivity(), CameraControlActivityV2.class);
    }

    @OnClick(R.id.ll_course)
    void course() {
        ActivityLauncher.startActivity(getActivity(), CourseActivity.class);
    }

    @OnClick(R.id.wifi_setting)
    void wifiSetting() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated: each view creation registers once and each
        // view destruction unregisters once.
        getActivity().unregisterReceiver(wifiReceiver);
    }

}
