/*
 * Lets the user change the access-point password of a connected camera. When the view is created,
 * the fragment finds the device's connection, wraps it in a WifiApi session and fetches the Wi-Fi
 * config, from which parsePassword keeps the current password in apPassword. Tapping modify runs
 * validateForm against apPassword and the new-password rules before setApPassword is sent. A
 * successful change leads to a reboot prompt that sends one more request, then disconnects and
 * opens the main screen's device tab.
 */
package com.ralreren.camera.ui.camera.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.FileUploadConnection;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;

public class CameraWifiSettingFragmentV2 extends CameraBaseFragment {
    private static final String TAG = "CameraWifiSettingV2";
    public static final String ARG_DEVICE = "device";
    /**
     * Current password from the device config; it stays null until parsePassword finds an
     * AP_PASSWD line.
     */
    private String apPassword;//wifi密码
    /**
     * Built in onViewCreated over the device's connection; every request in this fragment goes
     * through it.
     */
    private WifiApi deviceSession;
    private LMDevice device4;

    @OnClick(R.id.modify)
    void modify() {
        // The button is made unclickable until showRebootDialog or showModifyFailure makes it
        // clickable again, so a second request cannot be sent while one is pending.
        if (validateForm()) {
            modify.setClickable(false);
            deviceSession.setApPassword(newPassword.getText().toString(), new WifiApiConnection
                    .ResponseListener() {

                @Override
                public void onStart() {
                    showProgress(getString(R.string.camera_wifi_setting_info_modify));
                }

                @Override
                public void onResponse(Response response) {
                    dismissProgress();
                    // An rval of 0 means the device accepted the new password; any other value is
                    // handled as a failure.
                    if (response.getRval() == 0) {
                        showRebootDialog();
                    } else {
                        showModifyFailure();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Unlike onResponse, this path does not dismiss the progress first;
                    // showModifyFailure does that.
                    showModifyFailure();
                }
            });
        }
    }

    private void showModifyFailure() {
        // Every step runs only while the fragment is attached; when it is detached, the button
        // stays unclickable and the progress is not dismissed here.
        if (getActivity() != null) {
            modify.setClickable(true);
            Toast.makeText(getActivity(), R.string.camera_wifi_setting_info_modify_failure,
                    Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    private void showRebootDialog() {
        if (getActivity() != null) {
            modify.setClickable(true);
            new MaterialDialog.Builder(getActivity()).title(R.string.camera_wifi_setting_info_reboot)
                    .positiveText(android.R.string.yes)
                    .negativeText(android.R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction
                                which) {
                            // On confirm, sends CMD_GET_SD_STATUS; whether it answers or fails,
                            // the session is disconnected and the device tab is opened, so the
                            // result of this request does not change where the user ends up.
                            deviceSession.sendRequest(WifiApi.CMD_GET_SD_STATUS, new
                                    WifiApiConnection.ResponseListener
                                            () {

                                        @Override
                                        public void onStart() {
                                            dismissProgress();
                                            Toast.makeText(getActivity(),
                                                    R.string
                                                            .camera_wifi_setting_reboot_ing,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(Response response) {
                                            deviceSession.getManager().disconnect();
                                            if (getActivity() != null) {
                                                MainActivityV2.launchDeviceTab(getActivity());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            dismissProgress();
                                            deviceSession.getManager().disconnect();
                                            if (getActivity() != null) {
                                                MainActivityV2.launchDeviceTab(getActivity());
                                            }
                                        }
                                    }
                            );
                            // onStart dismisses progress, so whether this reboot progress stays
                            // visible depends on when the session calls onStart relative to this
                            // line.
                            showProgress(getString(R.string.camera_wifi_setting_reboot));
                        }
                    }).show();
        }
    }

    /**
     * Checks run in order, and only the first failure shows a toast and returns false. With the
     * right current password and both new fields "abcdefg", every check passes until the length
     * check, since 7 is under 8; " abcdefgh" fails on its leading space, while "abc defgh" passes
     * because only leading and trailing spaces are refused.
     */
    private boolean validateForm() {
        boolean validate = false;
        if (TextUtils.isEmpty(originPassword.getText())) {
            showToast(R.string.camera_wifi_setting_enter_pass);
        } else if (!TextUtils.equals(originPassword.getText(), apPassword)) {
            showToast(R.string.camera_wifi_setting_enter_right);
        } else if (TextUtils.isEmpty(newPassword.getText())) {
            showToast(R.string.camera_wifi_setting_enter_new);
        } else if (TextUtils.isEmpty(newPasswordConfirm.getText())) {
            showToast(R.string.camera_wifi_setting_enter_sure);
        } else if (!TextUtils.equals(newPassword.getText(), newPasswordConfirm.getText())) {
            showToast(R.string.camera_wifi_setting_sure_new);
        } else if (newPassword.getText().toString().startsWith(" ") || newPassword.getText()
                .toString().endsWith(" ")) {
            showToast(R.string.camera_wifi_setting_enter_space);
        } else if (newPassword.getText().toString().length() < 8) {
            showToast(R.string.camera_wifi_setting_enter_least);
        } else {
            validate = true;
        }
        return validate;
    }

    private void showToast(int res) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
        }
    }

    @Bind(R.id.ssid)
    EditText ssid;

    @Bind(R.id.originPassword)
    EditText originPassword;

    @Bind(R.id.newPassword)
    EditText newPassword;

    @Bind(R.id.newPasswordConfirm)
    EditText newPasswordConfirm;

    @Bind(R.id.modify)
    TextView modify;

    FileUploadConnection wifiClient;

    String ssidText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_camera_wifisetting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Arguments must hold the device under ARG_DEVICE, which CameraWifiSettingActivityV2.start
        // puts there.
        device4 = args.getParcelable(ARG_DEVICE);
        WifiApiConnection manager = LivemanWifiManager.getInstance()
                .findApiServerByDevice(device4);
        // Without a connection for this device no session can be made, so the screen shows a toast
        // and closes its activity.
        if (manager != null) {
            deviceSession = new WifiApi(manager);
            loadWifiConfig();
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.camer_settings_connected_fail),
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

    }

    /**
     * Requests the device's Wi-Fi config and loads apPassword from it.
     */
    private void loadWifiConfig() {
        deviceSession.getWifiConfig(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
                showProgress(getString(R.string.camera_wifi_setting_info));
            }

            @Override
            public void onResponse(Response response) {
                dismissProgress();
                // A non-zero rval or an empty param ends the screen through showLoadFailure, since
                // the form cannot be checked without the current password.
                if (response.getRval() == 0 && !TextUtils.isEmpty(response.getParam())) {
                    String param = response.getParam();
                    Log.i(TAG, "onResponse: param received");
                    parsePassword(param);
                } else {
                    showLoadFailure();
                }
            }

            @Override
            public void onError(Throwable e) {
                showLoadFailure();
            }
        });
    }

    /**
     * Scans the config line by line and keeps the text after the first '=' of the first line that
     * contains AP_PASSWD; "AP_SSID=cam\nAP_PASSWD=pw123456" stores "pw123456". A param without a
     * newline is not scanned at all, and a matching line without '=' is stored whole, because
     * indexOf returns -1 and substring then starts at 0.
     */
    private void parsePassword(String param) {
        if (param.contains("\n")) {
            String[] lines = param.split("\n");
            for (String line : lines) {
                if (line.contains("AP_PASSWD")) {
                    apPassword = line.substring(line.indexOf("=") + 1);
                    Log.i(TAG, "getPassword: found");
                    return;
                }
            }
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Closes the activity when the config cannot be loaded, since the form cannot be validated
     * without apPassword; nothing happens if the fragment is detached.
     */
    private void showLoadFailure() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.camera_wifi_setting_info_failure,
                    Toast.LENGTH_SHORT).show();
            finishActivity();
            dismissProgress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
