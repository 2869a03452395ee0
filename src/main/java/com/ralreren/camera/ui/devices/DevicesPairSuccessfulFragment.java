/*
 * Shows the pairing-success screen. When its live button is pressed, it picks the next screen from
 * the LMDevice stored under "device" in the fragment arguments. If the device's IP passes
 * LivemanWifiManager's not-default-gateway check and its MAC is reported connected, the
 * live-preparation activity opens. Otherwise the Wi-Fi setting screen opens with the same device,
 * and this activity finishes.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class DevicesPairSuccessfulFragment extends BaseFragment {
    @Bind(R.id.devices_pair_v2_successful_live) Button live;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_pair_successful, container, false);
    }

    @OnClick(R.id.devices_pair_v2_successful_live)
    void startLive() {
        // Requires arguments to have been set when the fragment was created; without them
        // getArguments() returns null and this call throws.
        LMDevice device = getArguments().getParcelable("device");
        // A missing device or empty MAC only shows an error toast, because the connection check
        // below is keyed by the MAC.
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            Toast.makeText(getActivity(), "错误的设备信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // The && stops after a failed IP check, so isMacValid is consulted only for a
        // non-default-gateway IP.
        if (isIpValid(device.getIp()) && isMacValid(device.getMac())) {
            ProducerPrepareLiveActivity.start(getActivity(), device);
        } else {
            Intent intent = ActivityLauncher.createIntent(getActivity(), DevicesWifiSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            // Finishing here means Back from the setting screen does not return to this success
            // screen.
            getActivity().finish();
        }
    }

    /**
     * Passes the MAC to the shared LivemanWifiManager instance and reports whether it is
     * connected.
     */
    boolean isMacValid(String mac) {
        return LivemanWifiManager.getInstance().isConnected(mac);
    }

    /**
     * Passes the IP to the shared LivemanWifiManager instance; true means it is not the default
     * gateway.
     */
    boolean isIpValid(String ip) {
        return LivemanWifiManager.getInstance().isNotDefaultGateway(ip);
    }
}
