/*
 * Guides the user onto the camera's Wi-Fi network and then connects to the device. A Wi-Fi
 * settings tap opens the system settings and arms waitingForWifi. A later connectivity broadcast
 * runs connectIfOnLivemanWifi, which starts an auto-connecting LMLanScanner behind a progress
 * dialog with a 30 second timeout. The connected broadcast delivers the LMDevice and cancels the
 * timeout. The timeout or a dialog cancel restores the Wi-Fi button and stops the scanner.
 */
package com.ralreren.camera.ui.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.course.CourseActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class DevicesConnectSettingFragment extends BaseFragment {
    @Bind(R.id.wifi_setting_button)
    Button wifiSetting;
    @Bind(R.id.camera_control_button)
    Button cameraControl;

    /**
     * Set only from the connected broadcast's "device" extra and never cleared, so it stays null
     * until the first connection; cameraControl() treats null as a failed connection.
     */
    private LMDevice liveManDevice;
    /**
     * One-shot flag: set on each Wi-Fi settings tap and cleared on the first matching connectivity
     * change, so later connectivity broadcasts do not restart the connection.
     */
    private boolean waitingForWifi;
    /**
     * Non-null only while a scan is running; startWifiApi and stopWifiApi use it to avoid starting
     * twice or stopping nothing.
     */
    private LMLanScanner wifiApi;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED")) {
                cameraControl.setEnabled(false);
            } else if (intent.getAction().equals("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED")) {
                liveManDevice = intent.getParcelableExtra("device");
                cameraControl.setEnabled(true);
                // Cancelling the pending timeout stops it from later hiding the camera control
                // button and stopping a scanner that has already connected.
                mainHandler.removeCallbacks(connectTimeout);
                dismissProgress();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectIfOnLivemanWifi();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_connect_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(wifiReceiver, filter);
    }

    /**
     * 从WiFi设置返回并连上LiveMan热点后，开始连接设备
     */
    private void connectIfOnLivemanWifi() {

        WifiManager manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info != null) {
            String wifiSSID = info.getSSID();
            // Matching is case-sensitive on exactly the two spellings checked, and nothing happens
            // unless a Wi-Fi settings tap armed waitingForWifi first.
            if ((wifiSSID.contains("LIVEMAN") || wifiSSID.contains("liveman")) && waitingForWifi) {
                waitingForWifi = false;
                wifiSetting.setVisibility(View.GONE);
                cameraControl.setVisibility(View.VISIBLE);

                showProgress("正在连接");
                setProgressCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Mirrors connectTimeout, except that it does not dismiss the dialog, so
                        // the user can open Wi-Fi settings again.
                        mainHandler.removeCallbacks(connectTimeout);
                        wifiSetting.setVisibility(View.VISIBLE);
                        cameraControl.setVisibility(View.GONE);
                        stopWifiApi();
                    }
                });
                startWifiApi();
                scheduleConnectTimeout();
            }
        }
    }

    private void startWifiApi() {
        if (wifiApi == null) {
            wifiApi = new LMLanScanner(getActivity(), null);
            wifiApi.setAutoConnect(true);
            wifiApi.startScan();
        }
    }

    private void stopWifiApi() {
        if (wifiApi != null) {
            wifiApi.stopScan();
            // Nulling the field lets the next startWifiApi build a fresh scanner.
            wifiApi = null;
        }
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            wifiSetting.setVisibility(View.VISIBLE);
            cameraControl.setVisibility(View.GONE);
            stopWifiApi();
        }
    };

    private void scheduleConnectTimeout() {
        mainHandler.removeCallbacks(connectTimeout);
        // Removing first keeps at most one timeout pending; 30000 ms gives the device 30 seconds
        // to report connected before the UI reverts.
        mainHandler.postDelayed(connectTimeout, 30000L);
    }

    @OnClick(R.id.ll_course)
    void course() {
        ActivityLauncher.startActivity(getActivity(), CourseActivity.class);
    }

    @OnClick({R.id.wifi_setting_button, R.id.wifi_setting})
    void wifiSetting() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        waitingForWifi = true;
    }

    @OnClick(R.id.camera_control_button)
    void cameraControl() {
        // Null means no connected broadcast has arrived since the fragment was created, so a retry
        // message is shown instead of opening camera control.
        if (liveManDevice == null) {
            Toast.makeText(getActivity(), getString(R.string.connect_fail_try_again), Toast.LENGTH_SHORT).show();
        } else {
            CameraControlActivityV2.start(getActivity(), liveManDevice);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(wifiReceiver);
        // Passing null drops every pending callback and message on mainHandler, including
        // connectTimeout, so nothing touches the views after they are destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        if (wifiApi != null) {
            wifiApi.stopScan();
        }
    }
}
