/*
 * Base for fragments tied to the one camera device passed in their arguments. While resumed, the
 * fragment listens for the Wi-Fi API disconnect broadcast. When the broadcast names this
 * fragment's device, it shows a dialog whose button opens the device tab and closes the activity.
 */
package com.ralreren.camera.ui.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class CameraBaseFragment extends BaseFragment {

    protected LMDevice device;
    public static final String DEVICE_KEY = "device";
    public static final String CONNECTION_KEY = "connection";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device is read when the view is created. onResume comes later in the lifecycle, so
        // the receiver always has a device to compare against.
        device = getArguments().getParcelable(DEVICE_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause pairs each registration with one
        // removal, so broadcasts are missed while the fragment is paused.
        getActivity().registerReceiver(deviceReceiver, new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(deviceReceiver);
    }

    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LMDevice device = intent.getParcelableExtra(DEVICE_KEY);
            if (device != null) {
                // A match needs both the IP and the MAC to be equal, and TextUtils.equals counts
                // two nulls as equal. Broadcasts without a device extra are ignored.
                if (TextUtils.equals(device.getIp(), CameraBaseFragment.this.device.getIp())
                        && TextUtils.equals(device.getMac(), CameraBaseFragment.this.device.getMac())) {
                    new MaterialDialog.Builder(getActivity())
                            .theme(Theme.DARK)
                            .title(R.string.camera_disconnected_title)
                            .content(R.string.camera_disconnected)
                            .positiveText(R.string.device_m1_course_btn2)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    MainActivityV2.launchDeviceTab(getActivity());
                                    getActivity().finish();
                                }
                            })
                            .show();
                }
            }
        }
    };

}
