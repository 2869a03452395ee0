/*
 * Keeps small persistent app state in one private SharedPreferences file named "app_data": a
 * first-launch flag, the last BLE MAC, an update file name, and per-camera mode, name and rename
 * flag. Each setter writes at once with commit(), and each getter returns a fixed default when its
 * key is absent. It also reads the installed version code, opens an APK install screen and checks
 * the device model. The preferences come from GeneCamera.getInstance(), so that instance must
 * exist before the first read or write.
 */
package com.ralreren.camera.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ralreren.camera.GeneCamera;

import java.io.File;

/**
 * 应用本地数据读写
 */
public class AppPreferences {

    private static final String TAG = "AppData";

    /**
     * Filled by the first getPreferences call and reused by every later call.
     */
    private static SharedPreferences sharedPreferences;

    public static SharedPreferences getPreferences() {
        if (sharedPreferences == null) {
            // Opened only once, then cached, so every accessor below reads and writes the same
            // "app_data" file.
            sharedPreferences = GeneCamera.getInstance().getSharedPreferences(
                    "app_data", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * app 第一个打开后写入标识
     */
    public static void setFirstLaunchDone() {
        getPreferences().edit().putBoolean("firstLaunch", false).commit();
    }

    /**
     * @return true if app first run
     */
    public static boolean isFirstLaunch() {
        // Defaults to true because only setFirstLaunchDone writes this key, so a fresh install
        // reads true until that method runs.
        return getPreferences().getBoolean("firstLaunch", true);
    }

    /**
     * 保存最后一次连接的设备MAC地址
     *
     * @param newBleMac
     */
    public static void saveLastBleMac(String newBleMac) {
        Log.d(TAG, "setLastBleMac:" + newBleMac);
        getPreferences().edit().putString("lastBleMac", newBleMac).commit();
    }

    /**
     * 获取最后的一次连接的设备MAC地址
     *
     * @return
     */
    public static String getLastBleMac() {
        // Returns an empty string, not null, when no MAC has been saved yet.
        return getPreferences().getString("lastBleMac", "");
    }

    /**
     * 保存新的wifi Ap服务器版本文件名
     * @param fileName
     */
    public static void saveNewVersionFile(String fileName){
        getPreferences().edit().putString("new_version_file", fileName).commit();
    }

    /**
     * 返回wifi最新ap服务器版本文件名
     * @return
     */
    public static String getNewVersionFile(){
        return getPreferences().getString("new_version_file", "");
    }

    public static int getAppVersionCode(Context context) {
        // Stays -1 when the package lookup throws NameNotFoundException, so callers can tell a
        // failed lookup from a real version code.
        int versionCode = -1;
        try {
            String pkName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void saveCameraMode(String cameraName, int mode) {
        // The key is prefixed with the camera name, so each camera keeps its own mode;
        // getCameraMode returns 0 for a camera never saved.
        getPreferences().edit().putInt("camera_mode_" + cameraName, mode).commit();
    }

    public static int getCameraMode(String cameraName) {
        return getPreferences().getInt("camera_mode_" + cameraName, 0);
    }

    public static boolean isNexus5X(){
        // True when Build.MODEL contains the fixed model string, so longer model names that
        // include it also match.
        return Build.MODEL.contains("Nexus 5X");
    }

    public static void saveChangeCameraName(String cameraName, boolean isChange){
        // Per-camera flag under "change_camera_name_" plus the name; isChangeCameraName reads
        // false until it is saved.
        getPreferences().edit().putBoolean("change_camera_name_" + cameraName, isChange).commit();
    }
    public static boolean isChangeCameraName(String cameraName) {
        return getPreferences().getBoolean("change_camera_name_" + cameraName, false);
    }

    public static void saveCameraName(String bleMac, String name) {
        // The name is keyed by BLE MAC under "camera_" plus the MAC, and getCameraName returns an
        // empty string for a MAC with no saved name.
        getPreferences().edit().putString("camera_" + bleMac, name).commit();
    }

    public static String getCameraName(String bleMac) {
        return getPreferences().getString("camera_" + bleMac, "");
    }
}
