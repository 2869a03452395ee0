/*
 * Runs a camera firmware upgrade over the device's Wi-Fi API connection, first showing either a
 * new-version or a no-new-version panel from its arguments. The install button starts a strictly
 * sequential chain where each step runs only from the previous step's success callback. The chain
 * checks battery and SD space, sends two firmware-path requests, unzips if needed, sends the
 * upload command, uploads the file, then shows a reboot dialog. Every failure goes through
 * onUpdateError, which toasts and dismisses the progress.
 */
package com.ralreren.camera.ui.camera.upgrade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.FileUploadConnection;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.UploadConnection;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.WifiCallback;
import com.ralreren.geneliveman.wifi.bean.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 固件版本更新
 */
public class CameraUpdateFirmwareFragmentV2 extends CameraBaseFragment {

    private static final String TAG = "CameraUpdateFirmware";
    /**
     * Argument keys shared with CameraUpdateFirmwareActivityV2.start, whose extras become this
     * fragment's arguments.
     */
    public static final String KEY_VERSION = "version";
    public static final String KEY_NEW_VERSION = "newversion";
    public static final String KEY_DEVICE = "device";
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.firmware_version)
    TextView firmwareVersion;
    //当前固件版本
    @Bind(R.id.current_version)
    TextView currentVersionText;
    //有新版本显示框
    @Bind(R.id.has_newversion)
    LinearLayout hasNewversion;
    //无新版本显示框
    @Bind(R.id.no_newversion)
    LinearLayout noNewversion;

    /**
     * Built in onViewCreated from the device's WifiApiConnection; every request in the install
     * chain goes through it.
     */
    private WifiApi controller;
    private Handler handler;
    /**
     * Callback of the request in flight, replaced as the chain advances and by UploadConnection's
     * onReady, so the progress cancel listener calls onComplete on the current step.
     */
    private WifiCallback pendingTask;
    private Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    private Toast toast;
    private String batteryLevel;
    /**
     * First token of the get_dv_fs reply parsed as an int; install resets it to 0 before each
     * attempt.
     */
    private int sdFreeSpace;
    private final Object lock = new Object();
    /**
     * Server parameters for the device; only the get_dv_bat entry is read, and only to log the
     * battery level.
     */
    Map<String, String> deviceInfo;
    /**
     * Created in startInstall only for C1 devices and used only by updateC1Firmware, which
     * requestSendFirmware calls only when device.isC1() is true.
     */
    FileUploadConnection c1Client;

    //固件是否有更新
    private boolean isNewerVersion(String oldVersion, String newVersion) {
        // Strips oldVersion up to its first colon, then compares strings lexicographically. For
        // example, "FW:1.2.3" becomes "1.2.3", and newVersion "1.2.4" compares greater, giving
        // true. With no colon, indexOf returns -1 and the whole string is kept. Empty input on
        // either side, or nothing after the colon, gives false.
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }
        String currentFirWareVersion = oldVersion.substring(oldVersion.indexOf(":") + 1);
        boolean isNewer = false;
        if (!TextUtils.isEmpty(currentFirWareVersion)) {
            isNewer = newVersion.compareTo(currentFirWareVersion) > 0;
        }
        return isNewer;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_camera_updatefirmware, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a live API connection for the device the screen can do nothing, so it toasts and
        // finishes the activity; returning here leaves controller unset.
        WifiApiConnection client = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        if (client == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.camer_settings_connected_fail), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        controller = new WifiApi(client);

        // Exactly one panel becomes visible: the offered version when it is newer, otherwise the
        // current version.
        String newVersion = getArguments().getString(KEY_NEW_VERSION);
        String oldVersion = getArguments().getString(KEY_VERSION);
        if (isNewerVersion(oldVersion, newVersion)) {
            hasNewversion.setVisibility(View.VISIBLE);
            noNewversion.setVisibility(View.GONE);
            firmwareVersion.setText(newVersion);

        } else {
            hasNewversion.setVisibility(View.GONE);
            noNewversion.setVisibility(View.VISIBLE);
            currentVersionText.setText(oldVersion);

        }


        // The battery level read here only feeds the log; install resets it and queries the camera
        // again.
        deviceInfo = LivemanWifiManager.getInstance().getServerParams(controller.getManager());
        if (deviceInfo != null) {
            batteryLevel = deviceInfo.get("get_dv_bat");
        }
        Log.i(TAG, "onViewCreated: dev-->" + batteryLevel);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The notify listener is attached only while resumed and removed again in onPause.
        WifiApiConnection client = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        if (client != null) {
            Log.d("_update_", "onResume");
            client.addNotifyListener(notifyListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        WifiApiConnection client = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        if (client != null) {
            Log.d("_update_", "onpause");
            client.removeNotifyListener(notifyListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void checkBattery() {
        // First step of the chain; only a reply with rval 0 is examined, and onError ends the
        // upgrade.
        controller.setMediaType("get_dv_bat", new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    batteryLevel = response.getParam();
                    // A level of at most 25 stops the upgrade with a low-battery dialog: "25"
                    // stops, "26" goes on to checkSdCard, and an empty value also goes on.
                    if (!TextUtils.isEmpty(batteryLevel) && Integer.parseInt(batteryLevel) <= 25) {
                        //电量不高于25%不能升级
                        dismissProgress();
                        new MaterialDialog.Builder(getContext()).theme(Theme.DARK).content(R.string.camera_update_low_battery).positiveText(R.string.reboot_yes).build().show();
                    } else {
                        checkSdCard();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                onUpdateError();
            }
        });
    }


    private void checkSdCard() {
        // Second step: the reply is split on spaces and its first token read as free space. For
        // example, "120 512" gives 120, which exceeds 5, so startInstall runs. A reply with no
        // space, or a value of 5 or less, dismisses the progress and shows the SD-card dialog.
        controller.setMediaType("get_dv_fs", new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    String sdcardStatus = response.getParam();
                    if (sdcardStatus != null && sdcardStatus.contains(" ")) {
                        String[] sdcards = sdcardStatus.split(" ");
                        sdFreeSpace = Integer.parseInt(sdcards[0]);
                        if (sdFreeSpace > 5) {
                            startInstall();
                            return;
                        }
                    }
                    dismissProgress();
                    new MaterialDialog.Builder(getContext()).theme(Theme.DARK).content(R.string.sd_abnormal).positiveText(R.string.reboot_yes).build().show();

                }
            }

            @Override
            public void onError(Throwable e) {
                onUpdateError();
            }
        });
    }

    //安装固件
    @OnClick(R.id.install)
    void install() {
        // Clears values from an earlier attempt, and shows progress first so the chain's later
        // dismissProgress calls have something to close.
        showProgress("");
        batteryLevel = "0";
        sdFreeSpace = 0;
        checkBattery();

    }


    private void startInstall() {
        Log.i(TAG, "startInstall");
        // The C1 upload client is opened before the chain goes on, so it exists when
        // requestSendFirmware routes to updateC1Firmware.
        if (device.isC1()) {
            c1Client = new FileUploadConnection(getContext(), device.getIp());
            Log.i(TAG, "install: open 8787 port");
        }
        deleteFirmware();
    }

    //删除固件
    private void deleteFirmware() {
        // Third step: the path argument is chosen by exact type string, and any other type sends
        // an empty string.
        Log.d(TAG, "deleteFirmware: ");
        String sync = "";
        if ("type-C1".equals(device.getType())) {
            sync = WifiApi.FIRMWARE_PATH_C1;
        } else if ("type-M1".equals(device.getType())) {
            sync = WifiApi.FIRMWARE_PATH_M1;
        }
        // Any response moves on to deleteFirmwareFile, whatever its rval; only onError aborts.
        pendingTask = controller.sendRequestWithArgs(WifiApi.CMD_GET_VIDEO_SETTINGS, sync, null, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                deleteFirmwareFile();
            }

            @Override
            public void onError(Throwable e) {
                onUpdateError();
            }
        });
        // Progress becomes a 0-to-100 bar after the request is queued; cancelling calls onComplete
        // on whichever pendingTask is current at that moment.
        showProgressWithMax(getString(R.string.camera_update_ing), 100, 0, true);
        setProgressCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (pendingTask != null) {
                    pendingTask.onComplete();
                }
            }
        });
    }

    private void onUpdateError() {
        // Shared exit for every failing step: since no error callback starts a next step, the
        // chain stops here.
        Log.d(TAG, "onUpdateError: ");
        Toast.makeText(getActivity(), R.string.camera_update_failure, Toast.LENGTH_SHORT).show();
        dismissProgress();
    }

    //删除固件文件
    private void deleteFirmwareFile() {
        // Fourth step, choosing its path by type string in the same way as deleteFirmware.
        Log.d(TAG, "deleteFirmwarefile: ");
        String sync = "";
        if ("type-C1".equals(device.getType())) {
            sync = WifiApi.FIRMWARE_FILE_PATH_C1;
        } else if ("type-M1".equals(device.getType())) {
            sync = WifiApi.FIRMWARE_FILE_PATH_M1;
        }
        // As in deleteFirmware, any response moves on, here to the unzip check.
        pendingTask = controller.sendRequestWithArgs(WifiApi.CMD_GET_VIDEO_SETTINGS, sync, null, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                checkUnzipFileExists();
            }

            @Override
            public void onError(Throwable e) {
                onUpdateError();
            }
        });
    }

    //检查解压固件是否存在
    private void checkUnzipFileExists() {
        // Skips unzipping when an unzipped file for this device type already exists, going
        // straight to the upload command.
        Log.d(TAG, "checkUnzipFileExists: ");
        if (FirmwareUpgradeManager.isUnzipped(getActivity(), device.getType())) {
            requestSendFirmware();
            return;
        }
        unzipFirmware();
    }


    //解压固件
    private void unzipFirmware() {
        // Unzips the zip path stored for this device type; success continues to
        // requestSendFirmware and failure ends in onUpdateError.
        String zipPath = FirmwareUpgradeManager.getFilePath(getActivity(), device.getType());
        Log.d(TAG, "unzip: ");
        FirmwareUpgradeManager.unzipFirmware(getActivity(), zipPath, new FirmwareUpgradeManager.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                requestSendFirmware();
            }

            @Override
            public void onFailure() {
                onUpdateError();
            }
        }, device.getType());
    }


    private void requestSendFirmware() {
        //给控制器发送指令
        Log.d(TAG, "requestSendFirmware: ");
        Log.i(TAG, "requestSendFirmware: --->" + FirmwareUpgradeManager.getUnzipFilePath(getActivity(), device.getType()));
        // Tells the camera about the unzipped file; only rval 0 proceeds, and the transfer is then
        // picked by device family.
        pendingTask = controller.uploadFirmware(FirmwareUpgradeManager.getUnzipFilePath(getActivity(), device.getType()), new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    if (device.isC1()) {
                        updateC1Firmware();
                    } else {
                        updateFirmware();
                    }
                } else {
                    onUpdateError();
                }
            }

            @Override
            public void onError(Throwable e) {
                onUpdateError();
            }
        }, device.getType());
    }


    /**
     * On fw_upgrade_complete, a non-C1 device is disconnected and the app returns to the device
     * tab. C1 notifications are ignored here and finish through the upload's onComplete.
     */
    private WifiApiConnection.NotifyListener notifyListener = new WifiApiConnection.NotifyListener() {
        @Override
        public void onNotify(Response response) {
            Log.d("_update_", "onNotify " + response.getType());
            if ("fw_upgrade_complete".equals(response.getType())) {
                if (!device.isC1()) {
                    Toast.makeText(getContext(), R.string.camera_update_reconnect, Toast.LENGTH_SHORT).show();
                    controller.getManager().disconnect();
                    MainActivityV2.launchDeviceTab(getActivity());
                }

            }
        }
    };

    //m1安装
    private void updateFirmware() {
        // Non-C1 transfer: uploads to the controller's host, hands the first callback to
        // pendingTask so a cancel reaches it, casts byte counts to int for the bar and opens the
        // reboot dialog when finished.
        Log.d(TAG, "updateFirmware: ");
        UploadConnection conn = new UploadConnection(controller.getManager().getHost(), new UploadConnection.UploadListener() {
            @Override
            public void onReady(WifiCallback first) {
                pendingTask = first;
            }

            @Override
            public void onProgress(long current, long total) {
                setProgress((int) current, (int) total);
            }

            @Override
            public void onError(Exception e) {
                onUpdateError();
            }

            @Override
            public void onFinished() {
                showRebootDialog();
            }
        });
        conn.uploadFile(FirmwareUpgradeManager.getUnzipFilePath(getActivity(), device.getType()));
    }

    //c1安装
    private void updateC1Firmware() {
        // C1 transfer through the client opened in startInstall.
        Log.i(TAG, "updateC1Firmware: file path--->" + FirmwareUpgradeManager.getUnzipFilePath(getActivity(), device.getType()));
        c1Client.uploadFileAsync(FirmwareUpgradeManager.getUnzipFilePath(getActivity(), device.getType()), new FileUploadConnection.UploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int index) {
                // The index is integer-divided by 10 before it is logged and passed on; for
                // example, index 537 gives 53.
                Log.i(TAG, "updateC1Firmware onProgress: -->" + index / 10);
                setProgress(100, index / 10);
            }

            @Override
            public void onComplete() {
                showRebootDialog();
            }

            @Override
            public void onError(IOException e) {
                onUpdateError();
            }
        });
    }

    private void showRebootDialog() {
        // The dialog can't be closed by back or an outside touch, so the user must confirm before
        // request 8 is sent with the firmware path for the device family.
        dismissProgress();
        new MaterialDialog.Builder(getActivity())
                .content(R.string.need_to_reboot_immediately)
                .positiveText(R.string.reboot_yes)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissProgress();
                        String file;
                        if (device.isC1()) {
                            file = "/tmp/SD0/firmware.bin";
                        } else {
                            file = "/tmp/fuse_d/firmware.bin";
                        }
                        //重启
                        controller.sendRequestWithArgs(8, file, null, new WifiApiConnection.ResponseListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResponse(Response response) {
                                Log.d("_update_", "onResponse1 " + response.toString());
                                dismissProgress();
                                if (!device.isC1()) {
                                    Toast.makeText(getContext(), R.string.camera_update_reboot, Toast.LENGTH_SHORT).show();
                                }
                                controller.getManager().disconnect();
                                MainActivityV2.launchDeviceTab(getActivity());
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissProgress();
                                controller.getManager().disconnect();
                                MainActivityV2.launchDeviceTab(getActivity());
                            }
                        });
                        // Shown after the request is queued and closed by dismissProgress in
                        // either callback.
                        showProgress(getString(R.string.camera_reboot_ing));
                    }
                }).show();
    }
}
