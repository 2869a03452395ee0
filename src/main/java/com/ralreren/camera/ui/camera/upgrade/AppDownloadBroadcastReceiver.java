/*
 * Handles system broadcasts about Wi-Fi, connectivity and DownloadManager downloads to drive
 * firmware updates. A connectivity change starts a firmware check if Wi-Fi is connected. A
 * finished download, handled only while the camera is not connected, is mapped back to its
 * firmware type, its path saved and unzipped, and any pending APK installed.
 */
package com.ralreren.camera.ui.camera.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.camera.util.AppPreferences;

import java.io.File;

public class AppDownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "BroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent gives a null action, which matches none of the branches below, so nothing
        // happens.
        String action = intent != null ? intent.getAction() : null;
        Log.e(TAG, "==接收到==>" + action);

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            //wifi状态改变
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e(TAG, "==WIFI状态改变==>" + wifiState);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Log.e(TAG, "==WIFI网络已经连接成功==>");
            // The connectivity broadcast arrives for any network change, so the check runs only
            // when isWifiConnected reports true.
            if (FirmwareUpgradeManager.isWifiConnected(context)) {
                FirmwareUpgradeManager.checkFirmwareUpdate(context);
            }
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // While the camera connection is up, completed downloads are ignored entirely: nothing
            // is saved, unzipped or installed.
            if (!com.ralreren.camera.connection.ConnectionState.connected) {
                //下载完成
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // A missing id extra defaults to 0, and the firmware type is looked up from that
                // id.
                String type = FirmwareUpgradeManager.getTypeByDownloadId(context, downloadId);
                if (!new File(FirmwareUpgradeManager.getDownloadPath(type)).exists()) {
                    // The check saved this firmware's version before the download. A failed
                    // download leaves no file, so the version is dropped and the next check
                    // fetches the firmware again.
                    FirmwareUpgradeManager.saveVersion(context, "", type);
                }
                Log.e(TAG, "==下载完成==>" + FirmwareUpgradeManager.getDownloadPath(type));
                // The path is stored under the type before unzipping starts.
                FirmwareUpgradeManager.saveFilePath(context, FirmwareUpgradeManager.getDownloadPath(type), type);
                FirmwareUpgradeManager.startUnzip(context, FirmwareUpgradeManager.getDownloadPath(type), type);
                //apk下载完成，直接安装
                if (!TextUtils.isEmpty(AppPreferences.getNewVersionFile())) {
                    File file = new File(AppPreferences.getNewVersionFile());
                    if (file.exists()) {
                        AppPreferences.installApk(context, file);
                    }
                }
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Log.e(TAG, "==下载点击==>");
        }

    }
}
