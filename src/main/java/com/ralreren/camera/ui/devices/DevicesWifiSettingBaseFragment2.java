/*
 * Runs a device Wi-Fi setup as a chain of asynchronous requests on a WifiApi built for the
 * LMDevice in the fragment arguments. startConnect stores the credentials and starts prepareWifi.
 * The first three steps move on only on an rval of 0, so the order is getStaConfig,
 * setCameraParam, getCameraParam and then getSdStatus, whose error path calls connectLegacyWifi to
 * join the network from the phone. A non-zero rval or an error in the earlier steps ends in
 * showSetupFailure through one of the overridable failure hooks. currentRequest holds the latest
 * step's request, and the progress cancel listener completes it.
 */
package com.ralreren.camera.ui.devices;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.WifiCallback;
import com.ralreren.geneliveman.wifi.WifiConnection;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;

public class DevicesWifiSettingBaseFragment2 extends BaseFragment {
    /**
     * Built in onViewCreated from the API server matched to the device; stays null when no server
     * is found.
     */
    private WifiApi connector;
    protected LMDevice device;
    /**
     * Request of the step now in flight; every step overwrites it, so cancelling the progress
     * dialog reaches only the latest one.
     */
    protected WifiCallback currentRequest;
    /**
     * ssid and password are kept by startConnect for connectLegacyWifi, which joins the network
     * after the camera steps.
     */
    private String ssid;
    private String password;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs a "device" Parcelable in the arguments; it is used to look up the API server.
        this.device = getArguments().getParcelable("device");
        WifiApiConnection server = LivemanWifiManager.getInstance().findApiServerByDevice(this.device);
        if (server != null) {
            this.connector = new WifiApi(server);
            return;
        }
        // With no server for this device the host activity is closed and connector stays null, so
        // no setup step may run.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hook for subclasses; startConnect calls it with false before the first request, and this
     * class never calls it with true.
     */
    protected void setConnectEnabled(boolean enabled) {
    }

    protected void startConnect(String ssid, String pwd) {
        // Both values must be non-empty; otherwise nothing is stored, no request starts and no
        // cancel listener is set.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd)) {
            this.ssid = ssid;
            this.password = pwd;
            setConnectEnabled(false);
            prepareWifi(ssid, pwd);
            // Registered after prepareWifi has assigned currentRequest, so a cancel completes
            // whichever step is current at that moment; a null request is skipped.
            setProgressCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (DevicesWifiSettingBaseFragment2.this.currentRequest != null) {
                        DevicesWifiSettingBaseFragment2.this.currentRequest.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Shared end of the failure hooks: a short toast with the fixed message (0 is
     * Toast.LENGTH_SHORT), then the progress is dismissed.
     */
    private void showSetupFailure() {
        Toast.makeText(getActivity(), "设置失败,请重试", 0).show();
        dismissProgress();
    }

    /**
     * Called when setCameraParam or setKeyValue fails or returns a non-zero rval; subclasses can
     * override it to react differently.
     */
    protected void onSetWifiFailed() {
        showSetupFailure();
    }

    /**
     * Called when getStaConfig fails or returns a non-zero rval.
     */
    protected void onBindFailed() {
        showSetupFailure();
    }

    /**
     * Called when getCameraParam fails or returns a non-zero rval.
     */
    protected void onVerifyFailed() {
        showSetupFailure();
    }

    protected void onConfigFailed() {
        showSetupFailure();
    }

    /**
     * Reached from requestStatus's error path; it ends the progress first, so on API 23 and above
     * the flow stops there with nothing else done.
     */
    protected void connectLegacyWifi() {
        dismissProgress();
        Log.i("letv", "===android.os.Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // Only join the network from the app on releases before API 23
        if (Build.VERSION.SDK_INT < 23) {
            try {
                // Uses the credentials stored by startConnect; any exception is printed and
                // dropped, so the user sees no error.
                new WifiHelper(getActivity()).connectWithPassword(this.ssid, this.password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when a device is set and reports isC1; a null device gives false.
     */
    private boolean isC1Device() {
        if (this.device != null) {
            return this.device.isC1();
        }
        return false;
    }

    /**
     * Last step: only an error continues, into connectLegacyWifi; a response with any rval does
     * nothing further.
     */
    private void requestStatus() {
        this.currentRequest = this.connector.getSdStatus(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
            }

            @Override
            public void onError(Throwable e) {
                DevicesWifiSettingBaseFragment2.this.connectLegacyWifi();
            }
        });
    }

    private void checkWifi(final String ssid) {
        // Third step, reached when setCameraParam returns rval 0; here rval 0 goes on to
        // requestStatus, anything else or an error to onVerifyFailed.
        this.currentRequest = this.connector.getCameraParam(ssid, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    DevicesWifiSettingBaseFragment2.this.requestStatus();
                } else {
                    DevicesWifiSettingBaseFragment2.this.onVerifyFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                DevicesWifiSettingBaseFragment2.this.onVerifyFailed();
            }
        });
    }

    /**
     * Second step. An rval of 0 moves on to checkWifi; any other value or an error goes to
     * onSetWifiFailed, which shows the setup failure.
     */
    private void configureWifi(final String ssid, final String pwd) {
        this.currentRequest = this.connector.setCameraParam(ssid, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    DevicesWifiSettingBaseFragment2.this.checkWifi(pwd);
                } else {
                    DevicesWifiSettingBaseFragment2.this.onSetWifiFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                DevicesWifiSettingBaseFragment2.this.onSetWifiFailed();
            }
        });
    }

    private void connectWifi(final String ssid, final String pwd) {
        // Sends ssid and pwd together with setKeyValue; rval 0 goes to requestStatus, anything
        // else or an error to onSetWifiFailed.
        this.currentRequest = this.connector.setKeyValue(ssid, pwd, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    DevicesWifiSettingBaseFragment2.this.requestStatus();
                } else {
                    DevicesWifiSettingBaseFragment2.this.onSetWifiFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                DevicesWifiSettingBaseFragment2.this.onSetWifiFailed();
            }
        });
    }

    private void prepareWifi(final String ssid, final String pwd) {
        // First step, started by startConnect; rval 0 goes on to configureWifi with the same
        // credentials, anything else or an error to onBindFailed.
        this.currentRequest = this.connector.getStaConfig(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    DevicesWifiSettingBaseFragment2.this.configureWifi(ssid, pwd);
                } else {
                    DevicesWifiSettingBaseFragment2.this.onBindFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                DevicesWifiSettingBaseFragment2.this.onBindFailed();
            }
        });
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onSetupDone() {
    }

    /**
     * Each callback dismisses the progress first; a connection then opens the success activity,
     * while a disconnect or a failed connect opens DevicesErrorActivity.
     */
    private WifiConnection.ConnectionListener stateListener = new WifiConnection.ConnectionListener() {
        @Override
        public void onConnected(WifiConnection conn) {
            DevicesWifiSettingBaseFragment2.this.dismissProgress();
            ActivityLauncher.startActivity(DevicesWifiSettingBaseFragment2.this.getActivity(), DevicesWifiSettingSuccessfulActivity.class);
        }

        @Override
        public void onDisconnected(WifiConnection conn) {
            DevicesWifiSettingBaseFragment2.this.dismissProgress();
            ActivityLauncher.startActivity(DevicesWifiSettingBaseFragment2.this.getActivity(), DevicesErrorActivity.class);
        }

        @Override
        public void onConnectFailed(WifiConnection conn) {
            DevicesWifiSettingBaseFragment2.this.dismissProgress();
            ActivityLauncher.startActivity(DevicesWifiSettingBaseFragment2.this.getActivity(), DevicesErrorActivity.class);
        }
    };
}
