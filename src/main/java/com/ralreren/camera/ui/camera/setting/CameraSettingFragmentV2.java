/*
 * Shows and changes a camera's settings over a Wi-Fi API connection. When the view is created, it
 * stops the camera preview and, for C1 devices, sends an extra request with the phone's IP
 * address. It then shows cached parameters and asks the camera for fresh ones, blocking for up to
 * 200 ms on syncLock after each request. A checkbox toggle runs a two-step exchange:
 * fetchAndToggleOption asks the camera for the parameter's options and picks one that differs from
 * the value in settingsMap, then setParamOption sends it. On success, settingsMap and the shared
 * server params are updated, and updateViewState redraws the box with a *Syncing flag raised so
 * the redraw does not start another exchange. Resume and pause register and unregister camera
 * notifications; pause also writes settingsMap back, and onDestroyView restarts the preview.
 */
package com.ralreren.camera.ui.camera.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.camera.upgrade.CameraUpdateFirmwareActivityV2;
import com.ralreren.camera.ui.camera.upgrade.FirmwareUpgradeManager;
import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.CameraStore;
import com.ralreren.camera.util.JsonParseUtil;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.JsonMapParser;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CameraSettingFragmentV2 extends CameraBaseFragment {

    private static final String TAG = "CameraSettingFragment";

    @Bind(R.id.camera_setting_v2_cover)
    CheckBox cameraSettingV2Cover;

    @Bind(R.id.camera_setting_v2_auto_turn)
    CheckBox cameraSettingV2AutoTurn;

    @Bind(R.id.camera_setting_v2_turn_180)
    CheckBox cameraSettingV2Turn180;

    @Bind(R.id.camera_setting_v2_prompt_tone)
    CheckBox cameraSettingV2PromptTone;

    @Bind(R.id.camera_setting_v2_wifi_setting)
    TextView cameraSettingV2WifiSetting;

    @Bind(R.id.camera_setting_v2_sync_time)
    TextView cameraSettingV2SyncTime;

    @Bind(R.id.camera_setting_v2_camera_type)
    TextView cameraSettingV2CameraType;

    @Bind(R.id.camera_setting_v2_camera_version)
    TextView cameraSettingV2CameraVersion;

    @Bind(R.id.camera_setting_v2_auto_layout)
    RelativeLayout cameraAutoLayout;

    @Bind(R.id.camera_name)
    TextView cameraName;

    @Bind(R.id.camera_reboot_wifi)
    TextView camera_reboot_tip;

    @BindString(R.string.camera_reboot_tip)
    String str_reboot_tip;

    @BindString(R.string.camera_reboot)
    String str_reboot;

    /**
     * Used for the camera_clock value. Locale.US keeps the digits and separators ASCII whatever
     * the phone's locale is.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Current on/off state of rotation and auto-turn as last drawn by updateViewState; the two are
     * kept mutually exclusive.
     */
    boolean turn180On;
    boolean autoTurnOn;
    /**
     * Values read from the camera's fresh parameters in loadSettings. setParamOption uses them to
     * re-enable the other toggle when both end up off.
     */
    boolean turn180Initial;
    boolean autoTurnInitial;

    /**
     * Stays null until onViewCreated finds a connection for the device, hence the null checks in
     * the lifecycle methods.
     */
    private WifiApi cameraConnection;

    /**
     * Camera parameter values keyed by parameter name. showSettings replaces the whole map with
     * the one passed in, and notifications patch single entries.
     */
    private Map<String, String> settingsMap = new HashMap<>();

    /**
     * Monitor used to wait up to 200 ms for a response. A notify from a response ends the wait
     * early; a notify that comes after the timeout finds no waiter and does nothing.
     */
    private final Object syncLock = new Object();

    /**
     * While a flag is true, the matching check-change handler ignores events, so a programmatic
     * setChecked does not resend the value.
     */
    private boolean converSyncing;
    private boolean autoTurnSyncing;
    private boolean turn180Syncing;
    private boolean promptToneSyncing;

    @Bind(R.id.camera_setting_v3_video_standard)
    RelativeLayout cameraVideoStandard;

    @Bind(R.id.camera_setting_v3_video_standard_text)
    TextView cameraVideoStandardText;

    private String currentFirmwareVersion;
    private String newFirmwareVersion;

    /**
     * Registered in onResume and unregistered in onPause, so notifications only update state while
     * the fragment is visible.
     */
    private WifiApi.ResponseCallback notifyListener = new WifiApi.ResponseCallback() {
        @Override
        public void onNotify(Response response) {
            Log.d(TAG, "onNotify: " + response);
            handleCameraNotification(response);
        }
    };

    /**
     * Video resolutions under which a C1 camera may not switch on 180-degree rotation; canTurn180
     * checks against this list.
     */
    private String[] c1UnsupportedResolutions;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_camera_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the device check, so it is set even when the activity is about to finish.
        c1UnsupportedResolutions = getActivity().getResources().getStringArray(R.array.video_resolution_C1_cannot_turn180);
        if (device == null) {
            getActivity().finish();
        } else {
            // C1 cameras hide the auto-turn row.
            if (device.isC1()) {
                cameraAutoLayout.setVisibility(View.GONE);
            }
            WifiApiConnection connection = LivemanWifiManager.getInstance().findApiServerByDevice(device);
            if (connection == null) {
                getActivity().finish();
            } else {
                cameraName.setText(device.getName());
                cameraConnection = new WifiApi(connection);
                Log.d(TAG, "onViewCreated: stopVf");
                // The preview is stopped while settings are open and restarted in onDestroyView.
                cameraConnection.stopPreview(new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(Response response) {
                        synchronized (syncLock) {
                            syncLock.notify();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                // Blocks the calling thread until stopPreview answers or 200 ms pass; an interrupt
                // is printed and otherwise ignored, and setup continues either way.
                synchronized (syncLock) {
                    try {
                        syncLock.wait(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                if (device.isC1()) {
                    // C1 only: sends command 261 with this phone's IP address text and "TCP", then
                    // waits the same way.
                    cameraConnection.sendRequestWithArgs(261, new WifiHelper(getContext()).getIpAddressText(),
                            "TCP",
                            new WifiApiConnection.ResponseListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(Response response) {
                                    synchronized (syncLock) {
                                        syncLock.notify();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                    synchronized (syncLock) {
                        try {
                            syncLock.wait(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Firmware versions are read from cached params here; loadSettings' response reads
                // them again once fresh params arrive.
                loadSettings();
                checkCameraFirmwareVersion();
            }
        }
    }

    private void checkCameraFirmwareVersion() {
        // Leaves both version fields null when no get_dv_info is known, and update() then passes
        // nulls on.
        Map<String, String> status = LivemanWifiManager.getInstance().getServerParams(cameraConnection.getManager());
        Log.d(TAG, "checkCameraFirmwareVersion: " + status);
        if (status != null && status.containsKey("get_dv_info")) {
            currentFirmwareVersion = status.get("get_dv_info");
            newFirmwareVersion = FirmwareUpgradeManager.getVersion(getActivity(), device.getType());
            Log.d(TAG, "checkCameraFirmwareVersion: currentVersion=" + currentFirmwareVersion + " newVersion=" + newFirmwareVersion);
        } else {
            Log.d(TAG, "checkCameraFirmwareVersion: not found dvinfo");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: resetVf");
        if (cameraConnection != null) {
            // Restarts the preview stopped in onViewCreated; the outcome is ignored.
            cameraConnection.startPreview(new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Response response) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    @OnClick(R.id.camera_setting_rename)
    void changeName() {
        CameraNameSettingActivity.start(getContext(), device);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tag for this device's MAC in CameraStore means a rename is pending a reboot.
        boolean show_tip = CameraStore.getInstance().getTags().contains(device.getMac());
        if (cameraConnection != null) {
            cameraConnection.registerListener(notifyListener);
        }
        if (show_tip) {
            String name = AppPreferences.getCameraName(device.getMac());
            // If the saved name still differs from the device's name, the new name is shown with a
            // reboot prompt. Otherwise the rename has taken effect, so the tag is dropped.
            if (!device.getName().equals(name)) {

                cameraName.setText(name);
                showRebootTip();
            } else {
                CameraStore.getInstance().getTags().remove(device.getMac());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraConnection != null) {
            // Stores the possibly notification-updated settingsMap as this connection's server
            // params, so later screens see current values.
            LivemanWifiManager.getInstance().setServerParams(cameraConnection.getManager(), settingsMap);
            cameraConnection.unregisterListener(notifyListener);
        }
    }

    @OnCheckedChanged(R.id.camera_setting_v2_cover)
    void converChanged() {
        // The camera's stored value, not the box state, decides the next option.
        if (!converSyncing)
            fetchAndToggleOption("video_loop_back", settingsMap.get("video_loop_back"));
    }

    @OnCheckedChanged(R.id.camera_setting_v2_auto_turn)
    void autoTurnChanged() {
        if (!autoTurnSyncing)
            fetchAndToggleOption("get_gsensor", settingsMap.get("get_gsensor"));
    }

    @OnCheckedChanged(R.id.camera_setting_v2_turn_180)
    void turn180Changed() {
        if (!turn180Syncing) {
            // A refused change reverts the box. Because turn180Syncing is false here,
            // setChecked(false) can re-enter this handler, but it stops there because the state no
            // longer changes.
            if (!canTurn180())
                cameraSettingV2Turn180.setChecked(false);
            else
                fetchAndToggleOption("video_flip_rotate", settingsMap.get("video_flip_rotate"));
        }
    }

    /**
     * Rules in order: non-C1 cameras are always allowed, and turning rotation off is always
     * allowed. Turning it on is refused when the current resolution is in
     * c1UnsupportedResolutions, or when video_stamp is on; for example a stamp of "on" shows the
     * close-time toast and returns false.
     */
    private boolean canTurn180() {
        if (!device.isC1())
            return true;

        if (turn180On)
            return true;

        String videoResolution = settingsMap.get("video_resolution");
        for (String unsupported : c1UnsupportedResolutions) {
            if (unsupported.equals(videoResolution)) {
                Toast.makeText(getContext(), R.string.not_support_operation, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        String videoStamp = settingsMap.get("video_stamp");
        if (isOptionOn(videoStamp)) {
            Toast.makeText(getContext(), R.string.close_show_time_operation, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @OnCheckedChanged(R.id.camera_setting_v2_prompt_tone)
    void promptToneChanged() {
        if (!promptToneSyncing)
            fetchAndToggleOption("key_tone", settingsMap.get("key_tone"));
    }

    /**
     * First step of a toggle. It asks the camera for the options of param with
     * CMD_SET_OUTPUT_MODE, then hands the chosen one to setParamOption. The progress shown below
     * is dismissed by either step's callback.
     */
    private void fetchAndToggleOption(final String param, final String currentOption) {
        Log.d(TAG, "fetchAndModifyOptions: param=" + param + " currentOption=" + currentOption);
        cameraConnection.sendRequestWithArgs(WifiApi.CMD_SET_OUTPUT_MODE, param, null, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response != null && response.getRval() >= 0 && response.getOptions() != null) {
                    String[] options = JsonParseUtil.parseStringArray(response.getOptions());
                    // Picks the option that differs from the current one: options ["on","off"]
                    // with current "on" gives "off", and with current "off" gives "on". An unknown
                    // or null current value gives options[0], and with fewer than two options
                    // nothing is sent.
                    if (options.length >= 2) {
                        if (options[0].equals(currentOption))
                            setParamOption(param, options[1]);
                        else
                            setParamOption(param, options[0]);
                    }
                } else {
                    dismissProgress();
                    Toast.makeText(getActivity(), R.string.camera_setting_failure, Toast.LENGTH_SHORT).show();
                    // Redraws the box from the stored value under its syncing flag, undoing the
                    // user's click without resending.
                    updateViewState(param, settingsMap.get(param));
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                Toast.makeText(getActivity(), R.string.camera_setting_failure, Toast.LENGTH_SHORT).show();
                updateViewState(param, settingsMap.get(param));
            }
        });
        showProgress(getString(R.string.camera_setting_set_ing));
    }

    /**
     * Second step: sends option for param with CMD_GET_VERSION. On success it records the value
     * locally and in the shared server params, then redraws the matching view.
     */
    private void setParamOption(final String param, final String option) {
        Log.d(TAG, "setParamNewOption: option=" + option + " param=" + param);
        cameraConnection.sendRequestWithArgs(WifiApi.CMD_GET_VERSION, option, param, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                dismissProgress();
                if (response != null && response.getRval() >= 0) {
                    settingsMap.put(param, option);
                    if (LivemanWifiManager.getInstance().getServerParams(cameraConnection.getManager()) != null)
                        LivemanWifiManager.getInstance().getServerParams(cameraConnection.getManager()).put(param, option);
                    updateViewState(param, option);
                    // If rotation has just been turned off while auto-turn is also off and
                    // auto-turn was on at load, auto-turn is switched back on; the setChecked
                    // fires autoTurnChanged, which sends it. The next check mirrors this the other
                    // way.
                    if ("video_flip_rotate".equals(param)
                            && !turn180On && !autoTurnOn
                            && autoTurnInitial)
                        cameraSettingV2AutoTurn.setChecked(true);
                    if ("get_gsensor".equals(param)
                            && !turn180On && !autoTurnOn
                            && turn180Initial)
                        cameraSettingV2Turn180.setChecked(true);

                    // The video standard and loop-back values are also stored in CameraStore under
                    // the device MAC.
                    if ("video_standard".equals(param)) {
                        CameraStore.getInstance().putValue(device.getMac(), option);
                    }
                    if ("video_loop_back".equals(param)) {
                        CameraStore.getInstance().putExtra(device.getMac(), option);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.camera_setting_failure, Toast.LENGTH_SHORT).show();
                    updateViewState(param, settingsMap.get(param));
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), R.string.camera_setting_failure, Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        });
    }

    private void setCameraClock() {
        setParamOption("camera_clock", DATE_FORMAT.format(new Date()));
    }

    /**
     * Draws one parameter's value. Checkbox changes are wrapped in the parameter's syncing flag,
     * so the binder listener that setChecked triggers is ignored.
     */
    private void updateViewState(String param, String currentOption) {
        if ("video_loop_back".equals(param)) {
            converSyncing = true;
            cameraSettingV2Cover.setChecked(isOptionOn(currentOption));
            converSyncing = false;
        } else if ("video_flip_rotate".equals(param)) {
            turn180Syncing = true;
            turn180On = isOptionOn(currentOption);
            cameraSettingV2Turn180.setChecked(turn180On);
            // Rotation on while auto-turn is on: autoTurnChanged runs with autoTurnSyncing false,
            // so it asks the camera to toggle get_gsensor, switching auto-turn off.
            if (turn180On && autoTurnOn)
                autoTurnChanged();
            turn180Syncing = false;
        } else if ("key_tone".equals(param)) {
            promptToneSyncing = true;
            cameraSettingV2PromptTone.setChecked(isOptionOn(currentOption));
            promptToneSyncing = false;
        } else if ("get_gsensor".equals(param)) {
            autoTurnSyncing = true;
            autoTurnOn = isOptionOn(currentOption);
            cameraSettingV2AutoTurn.setChecked(autoTurnOn);
            // Mirror of the rotation case: a request to toggle video_flip_rotate goes out. In
            // showSettings, rotation is drawn first, so at load a camera reporting both on has
            // rotation switched off.
            if (autoTurnOn && turn180On)
                turn180Changed();
            autoTurnSyncing = false;
        } else if ("camera_clock".equals(param)) {
            cameraSettingV2SyncTime.setText(currentOption);
        } else if ("video_standard".equals(param)) {
            cameraVideoStandardText.setText(currentOption);
        }
    }

    @OnClick(R.id.camera_setting_v2_wifi_setting)
    void wifiSetting() {
        CameraWifiSettingActivityV2.start(getActivity(), device);
    }

    @OnClick(R.id.camera_setting_v2_update)
    void update() {
        // Versions come from checkCameraFirmwareVersion and may be null.
        CameraUpdateFirmwareActivityV2.start(getActivity(), currentFirmwareVersion, newFirmwareVersion, device);
    }

    @OnClick(R.id.camera_setting_v2_format)
    void format() {
        // Formatting starts only after the user confirms the dialog.
        new MaterialDialog.Builder(getActivity())
                .content(R.string.camera_setting_format2)
                .positiveText(R.string.user_info_defriend_dia_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        formatSdCard();
                    }
                })
                .negativeText(R.string.user_info_defriend_dia_negative).show();
    }

    @OnClick(R.id.camera_setting_v2_reset)
    void reset() {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.camera_setting_factory)
                .positiveText(R.string.user_info_defriend_dia_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        resetFactory();
                    }
                })
                .negativeText(R.string.user_info_defriend_dia_negative).show();
    }

    @OnClick(R.id.camera_setting_v2_sync_time_layout)
    void syncTime() {
        setCameraClock();
    }

    /**
     * Null-safe variant of device.isC1(), used by the format and reset requests.
     */
    private boolean isC1Camera() {
        if (device != null) {
            return device.isC1();
        }
        return false;
    }

    @OnClick(R.id.camera_setting_v3_video_standard)
    void setCameraVideoStandard() {
        // The chosen standard comes back through onActivityResult.
        CameraVideoStandardActivity.start(this, cameraVideoStandardText.getText()
                .toString());
    }

    private void formatSdCard() {
        // C1 cameras get the argument "c"; other models get none. Only rval 0 counts as success.
        cameraConnection.sendRequestWithArgs(WifiApi.CMD_SET_PARAMS, isC1Camera() ? "c" : null, null, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                dismissProgress();
                if (response.getRval() == 0) {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.camera_setting_format_complete)
                            .content(R.string.camera_setting_format_notice)
                            .positiveText(R.string.user_info_defriend_dia_positive)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // After a successful format, confirming the notice goes back
                                    // to the device list.
                                    MainActivityV2.launchDeviceTab(getActivity());
                                }
                            }).show();
                } else {
                    Toast.makeText(getActivity(), R.string.camera_setting_format_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                Toast.makeText(getActivity(), R.string.camera_setting_format_failure, Toast.LENGTH_SHORT).show();
            }
        });
        showProgress(getString(R.string.camera_setting_format_ing));
    }

    private void resetFactory() {
        // The factory-reset value differs by model: "on" for C1, "set_default_yes" otherwise,
        // always for the "set_default" parameter.
        cameraConnection.sendRequestWithArgs(WifiApi.CMD_GET_VERSION, isC1Camera() ? "on" : "set_default_yes", "set_default", new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                dismissProgress();
                if (response.getRval() == 0) {
                    Toast.makeText(getActivity(), R.string.block_resume_sucess, Toast.LENGTH_SHORT).show();
                    // After a successful reset the screen leaves to the device list and closes its
                    // activity.
                    MainActivityV2.launchDeviceTab(getActivity());
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), R.string.block_resume_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                Toast.makeText(getActivity(), R.string.block_resume_fail, Toast.LENGTH_SHORT).show();
            }
        });
        showProgress(getString(R.string.camera_setting_factory_ing));
    }

    private void loadSettings() {
        // Cached params are drawn first so the screen fills at once; the fresh response then
        // redraws it.
        Map<String, String> currentSettings = LivemanWifiManager.getInstance().getServerParams(cameraConnection.getManager());
        if (currentSettings != null)
            showSettings(currentSettings);
        cameraConnection.getParams(new WifiApiConnection.ResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    Map<String, String> params = JsonMapParser.parseMap(response.getParam());
                    // The initial flags are taken only from the camera's fresh answer, never from
                    // the cache.
                    turn180Initial = isOptionOn(params.get("video_flip_rotate"));
                    autoTurnInitial = isOptionOn(params.get("get_gsensor"));
                    showSettings(params);
                    checkCameraFirmwareVersion();
                }
                // Notifies whatever the rval, ending the wait below early; onError does not
                // notify, so an error lets the full 200 ms pass.
                synchronized (syncLock) {
                    syncLock.notify();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        synchronized (syncLock) {
            try {
                syncLock.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void showSettings(Map<String, String> params) {
        // The checkbox rows go through updateViewState so their syncing flags apply, while the
        // text rows are set directly.
        settingsMap = params;
        if (settingsMap != null) {
            updateViewState("video_loop_back", settingsMap.get("video_loop_back"));
            updateViewState("video_flip_rotate", settingsMap.get("video_flip_rotate"));
            updateViewState("get_gsensor", settingsMap.get("get_gsensor"));
            updateViewState("key_tone", settingsMap.get("key_tone"));
            cameraSettingV2SyncTime.setText(params.get("camera_clock"));
            cameraVideoStandardText.setText(params.get("video_standard"));
            try {
                String version = params.get("get_dv_info");
                // Shows the part after the last colon: "x:1.2" shows "1.2", and a value with no
                // colon is shown whole. A missing get_dv_info throws and is swallowed, which also
                // skips setting the camera type.
                cameraSettingV2CameraVersion.setText(version.substring(version.lastIndexOf(":") + 1));
                cameraSettingV2CameraType.setText(device.isC1() ? "LIVEMAN C1" : "LIVEMAN M1");
            } catch (Exception ignore) {
            }
        }
    }

    private boolean isOptionOn(String option) {
        // Null or empty counts as off, and so does any value containing "off" in any case: "ON" is
        // on, "Off" is off, "" is off.
        return !TextUtils.isEmpty(option) && !option.toLowerCase().contains("off");
    }

    private void showRebootTip() {
        // str_reboot must occur inside str_reboot_tip; otherwise index is -1 and setSpan rejects
        // the range.
        int index = str_reboot_tip.indexOf(str_reboot);
        int end = index + str_reboot.length();
        SpannableString sp = new SpannableString(str_reboot_tip);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // Clears the pending-rename tag, marks this device as current and sends
                // CMD_GET_SD_STATUS, disconnecting once it answers. Navigation below does not wait
                // for that answer.
                if (cameraConnection != null) {
                    CameraStore.getInstance().removeTag(device.getMac());
                    CameraStore.getInstance().setCurrentId(device.getMac());
                    cameraConnection.sendRequest(WifiApi.CMD_GET_SD_STATUS, new WifiApiConnection.ResponseListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResponse(Response response) {
                            cameraConnection.getManager().disconnect();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }

                MainActivityV2.launchDeviceTab(getContext());
                getActivity().finish();
            }
        }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        camera_reboot_tip.append("\n");
        camera_reboot_tip.setText(sp);
        camera_reboot_tip.setVisibility(View.VISIBLE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        camera_reboot_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled; a standard equal to the one
        // shown sends nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String standardType = data.getExtras().getString("standard_type");
            Log.i(TAG, "onActivityResult: --->" + standardType);
            if (!cameraVideoStandardText.getText().toString().equals(standardType)) {
                // The progress is dismissed in setParamOption's callbacks.
                showProgress(getString(R.string.camera_setting_set_ing));
                setParamOption("video_standard", standardType);
            }
        }
    }

    /**
     * Notifications keep the resolution and stamp entries current for canTurn180. A "VFStart"
     * param means the preview started again, so it is stopped again.
     */
    private void handleCameraNotification(Response response) {
        if (response != null) {
            Log.d(TAG, "onCameraNotification: " + response.getType());
            if ("PHOTO_NORMAL_RES".equals(response.getType()) && !TextUtils.isEmpty(response.getParam())) {
                settingsMap.put("photo_size", response.getParam());
            } else if ("VIDEO_RECORD_RES".equals(response.getType()) && !TextUtils.isEmpty(response.getParam())) {
                settingsMap.put("video_resolution", response.getParam());
            } else if ("type_video_stamp".equals(response.getType()) && !TextUtils.isEmpty(response.getParam())) {
                settingsMap.put("video_stamp", response.getParam());
            } else if (!TextUtils.isEmpty(response.getParam()) && response.getParam().equals("VFStart")) {
                cameraConnection.stopPreview(new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(Response response) {
                        if (response.getRval() == 0) {
                            synchronized (syncLock) {
                                syncLock.notify();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        synchronized (syncLock) {
                            syncLock.notify();
                        }
                    }
                });
            }
        }
    }
}
