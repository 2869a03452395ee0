/*
 * Keeps camera firmware for two device kinds, chosen by the strings "type-M1" and "type-C1", in
 * step with the server. checkFirmwareUpdate asks the server for each kind's latest version and
 * turns the six-character code into a dotted string. It compares that with the version stored in
 * the "firmware" preferences. A newer version is saved and handed to FirmwareDownloader; otherwise
 * a zip already on disk but never unpacked is unzipped. The unzip runs on an AsyncTask and records
 * the folder it produced, so later callers can read the path back. All state lives in
 * SharedPreferences keyed per kind, and any other type string reads "" or writes nothing.
 */
package com.ralreren.camera.ui.camera.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.camera.bean.FirmwareInfo2;
import com.ralreren.camera.api.LatestFirmwareType3Request;
import com.ralreren.camera.api.LatestFirmwareType2Request;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.util.FileUnzipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 用于M1/C1固件升级管理包含以下功能
 * 1.获取相机固件最新版本
 * 2.保存M1/C1固件本地版本号
 * 3.保存/获取M1/C1固件文件本地路径
 * 4.保存/获取M1/C1固件本地解压文件路径
 * 5.获取手机网络状态
 * 6.M1/C1固件下载
 * 7.M1/C1固件解压
 */

public class FirmwareUpgradeManager {
    private static final String TAG = "FirmwareUpgradeManager";

    /**
     * Every value below lives in this one private preferences file, and each setting has a
     * separate M1 key and C1 key so the two kinds never share a value.
     */
    public static final String PREFS_NAME = "firmware";
    public static final String M1_VERSION_KEY = "firmware_M1_version";
    public static final String C1_VERSION_KEY = "firmware_C1_version";
    public static final String M1_FILE_PATH_KEY = "firmware_M1_file_path"; //M1固件存储路径
    public static final String C1_FILE_PATH_KEY = "firmware_C1_file_path"; //C1固件存储路径
    public static final String M1_UNZIP_PATH_KEY = "firmware_M1_unzip_file_path"; //M1固件解压路径
    public static final String C1_UNZIP_PATH_KEY = "firmware_C1_unzip_file_path"; //C1固件解压路径
    /**
     * Fixed zip names given to the downloader; getDownloadPath places them in the public Downloads
     * directory.
     */
    public static final String M1_ZIP_NAME = "firmware.M1.bin.zip";
    public static final String C1_ZIP_NAME = "firmware.C1.bin.zip";
    public static final String M1_DOWNLOAD_ID_KEY = "download_M1_id"; //M1下载ID
    public static final String C1_DOWNLOAD_ID_KEY = "download_C1_id"; //C1下载ID

    /**
     * Returns "" when nothing was saved or the type is neither kind; isNewerVersion treats "" as
     * older than any server version.
     */
    public static String getVersion(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String version = "";
        if ("type-M1".equals(type)) {
            version = sharedPreferences.getString(M1_VERSION_KEY, "");
        } else if ("type-C1".equals(type)) {
            version = sharedPreferences.getString(C1_VERSION_KEY, "");
        }
        return version;
    }

    public static void saveVersion(Context context, String version, String type) {
        Log.d(TAG, "saveFirmwareVersionToLocal: " + version);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if ("type-M1".equals(type)) {
            // commit() writes synchronously, so the version is on disk before the caller goes on
            // to start the download.
            sharedPreferences.edit().putString(M1_VERSION_KEY, version).commit();
        } else if ("type-C1".equals(type)) {
            sharedPreferences.edit().putString(C1_VERSION_KEY, version).commit();
        }
    }

    /**
     * Path of the downloaded zip, written only through saveFilePath in this class; "" when unset.
     */
    public static String getFilePath(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String filePath = "";
        if ("type-M1".equals(type)) {
            filePath = sharedPreferences.getString(M1_FILE_PATH_KEY, "");
        } else if ("type-C1".equals(type)) {
            filePath = sharedPreferences.getString(C1_FILE_PATH_KEY, "");
        }
        return filePath;
    }

    public static void saveFilePath(Context context, String filePath, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if ("type-M1".equals(type)) {
            sharedPreferences.edit().putString(M1_FILE_PATH_KEY, filePath).commit();
        } else if ("type-C1".equals(type)) {
            sharedPreferences.edit().putString(C1_FILE_PATH_KEY, filePath).commit();
        }
    }

    public static String getUnzipFilePath(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String filePath = "";
        if ("type-M1".equals(type)) {
            filePath = sharedPreferences.getString(M1_UNZIP_PATH_KEY, "");
        } else if ("type-C1".equals(type)) {
            filePath = sharedPreferences.getString(C1_UNZIP_PATH_KEY, "");
        }
        return filePath;
    }

    /**
     * unzipAsync calls this with the folder the unzipper returned; isUnzipped and downloadIfNeeded
     * test that folder's existence.
     */
    public static void saveUnzipFilePath(Context context, String unzipFilePath, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if ("type-M1".equals(type)) {
            sharedPreferences.edit().putString(M1_UNZIP_PATH_KEY, unzipFilePath).commit();
        } else if ("type-C1".equals(type)) {
            sharedPreferences.edit().putString(C1_UNZIP_PATH_KEY, unzipFilePath).commit();
        }
    }

    /*
        是否已解压该固件
     */
    public static boolean isUnzipped(Context context, String type) {
        // With no stored path this is new File(""), which does not exist, so a kind that was never
        // unpacked reads as not unzipped.
        String unzipFilePath = getUnzipFilePath(context, type);
        return new File(unzipFilePath).exists();
    }

    /*
        是否已连接Wifi
     */
    public static boolean isWifiConnected(Context context) {
        // Only the active network counts: no active network, or an active network that is not
        // Wi-Fi, gives false.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }

    /*
        检查固件版本信息
     */
    public static void checkFirmwareUpdate(final Context context) {

        // C1 is checked with the type-3 request and M1 with the type-2 request below; the two run
        // independently and either may finish first.
        new LatestFirmwareType3Request().setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object response) {
                handleFirmwareInfo((FirmwareInfo2) response);
            }

            protected void handleFirmwareInfo(FirmwareInfo2 firmwareInfo) {
                if (firmwareInfo != null) {
                    String oldVersion = getVersion(context, "type-C1");
                    String version = formatVersion(firmwareInfo.getVersionCode());
                    Log.d(TAG, "fetchFirmwareVersion: oldVersion=" + oldVersion + " version=" + version);
                    // The new version is saved before the download begins, so a later check finds
                    // it current and takes the else branch, which only unzips a zip already
                    // present.
                    if (isNewerVersion(oldVersion, version)) {
                        FirmwareUpgradeManager.saveVersion(context, version, "type-C1");
                        FirmwareUpgradeManager.startDownload(context, firmwareInfo.getAppUrl(), "type-C1");
                    } else {
                        // With nothing newer, a zip that was fetched earlier but never unpacked is
                        // unzipped now.
                        FirmwareUpgradeManager.downloadIfNeeded(context, FirmwareUpgradeManager.getFilePath(context, "type-C1"), FirmwareUpgradeManager.getUnzipFilePath(context, "type-C1"), "type-C1");
                    }
                }
            }
        }).execute();
        // Same flow as the C1 check, using the M1 preference keys.
        new LatestFirmwareType2Request().setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object response) {
                handleFirmwareInfo((FirmwareInfo2) response);
            }

            protected void handleFirmwareInfo(FirmwareInfo2 firmwareInfo) {
                if (firmwareInfo != null) {
                    String oldVersion = getVersion(context, "type-M1");
                    String version = formatVersion(firmwareInfo.getVersionCode());
                    Log.d(TAG, "fetchFirmwareVersion: oldVersion=" + oldVersion + " version=" + version);
                    if (isNewerVersion(oldVersion, version)) {
                        FirmwareUpgradeManager.saveVersion(context, version, "type-M1");
                        FirmwareUpgradeManager.startDownload(context, firmwareInfo.getAppUrl(), "type-M1");
                    } else {
                        FirmwareUpgradeManager.downloadIfNeeded(context, FirmwareUpgradeManager.getFilePath(context, "type-M1"), FirmwareUpgradeManager.getUnzipFilePath(context, "type-M1"), "type-M1");
                    }
                }
            }
        }).execute();
    }

    /**
     * Turns a six-character code into three parts, e.g. "011203": "01" becomes "6.", "12" becomes
     * "Ec.", "03" is kept, giving "6.EC.03" after upper-casing. Null, empty or any other length
     * gives "". The first four characters must be decimal digits, or Integer.parseInt throws.
     */
    private static String formatVersion(String versionCode) {
        String formatVersion = "";
        if (!TextUtils.isEmpty(versionCode)) {
            if (versionCode.length() == 6) {
                String major_major = formatMajorPart(versionCode.substring(0, 2));
                String major_minor = formatMinorPart(versionCode.substring(2, 4));
                String minor = versionCode.substring(4, 6);
                formatVersion = major_major + major_minor + minor;
                return formatVersion.toUpperCase();
            }
        }
        return formatVersion;

    }

    /**
     * Adds 53 to the two-digit number and uses the sum as a character code, so "01" gives char 54,
     * the digit '6', followed by a dot.
     */
    private static String formatMajorPart(String major) {
        int majorInt = Integer.parseInt(major);
        char majorChar = (char) (53 + majorInt);
        return String.valueOf(majorChar) + ".";
    }

    /**
     * Writes the number in lower-case hexadecimal after "E", e.g. "12" gives "Ec." and "05" gives
     * "E5."; formatVersion upper-cases the result.
     */
    private static String formatMinorPart(String minor) {
        int minorInt = Integer.parseInt(minor);
        String minorStr = Integer.toHexString(minorInt);
        return "E" + minorStr + ".";
    }

    /*
        固件已下载但未解压时解压固件
     */
    private static void downloadIfNeeded(Context context, String filePath, String unziPath, String type) {
        // Only unzips: it acts when the zip exists and the stored unzip folder does not, and
        // nothing is fetched here.
        File file = new File(filePath);
        File unzipFile = new File(unziPath);
        if (file.exists() && !unzipFile.exists()) {
            FirmwareUpgradeManager.startUnzip(context, file.getAbsolutePath(), type);
        }
    }

    /**
     * Passes no callback, so success shows only through the saved unzip path.
     */
    public static void startUnzip(Context context, String filePath, String type) {
        FirmwareUpgradeManager.unzipFirmware(context, filePath, null, type);
    }

    /**
     * The last parameter receives the type string, e.g. "type-C1", which both picks the preference
     * key and names the target folder.
     */
    public static void unzipFirmware(Context context, String filePath, final DownloadCallback callback, final String zipName) {
        unzipAsync(context, filePath, callback, zipName);
    }

    /**
     * As used by unzipAsync, it is called on the main thread. onSuccess gets the absolute path of
     * the unpacked folder; onFailure fires when the unzipper returned null or threw an
     * IOException.
     */
    public interface DownloadCallback {
        void onSuccess(String unzipFilePath);

        void onFailure();
    }

    private static void unzipAsync(final Context context, String filePath, final DownloadCallback callback, final String zipName) {
        // params[0] is the zip path and params[1] the target folder under external storage. The
        // thread pool executor lets the M1 and C1 unzips run in parallel instead of queueing on
        // AsyncTask's serial default.
        new AsyncTask<String, Object, File>() {
            @Override
            protected File doInBackground(String... params) {
                File unzipFile = null;
                try {
                    // An IOException leaves unzipFile null, which onPostExecute reports as
                    // failure.
                    unzipFile = FileUnzipper.unzip(new FileInputStream(new File(params[0])), params[1]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return unzipFile;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (file != null) {
                    // The path is saved before the callback runs, so a callback that checks
                    // isUnzipped already sees true.
                    FirmwareUpgradeManager.saveUnzipFilePath(context, file.getAbsolutePath(), zipName);
                    if (callback != null) {
                        callback.onSuccess(file.getAbsolutePath());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath, Environment.getExternalStorageDirectory().getPath() + "/liveman/firmware/" + zipName + File.separator);
    }

    /**
     * An empty stored version always counts as older, and an empty new version never counts as
     * newer. Otherwise String.compareTo decides, e.g. "6.EC.03" beats "6.EB.09" because 'C' sorts
     * after 'B' at the first differing character.
     */
    public static boolean isNewerVersion(String oldVersion, String newVersion) {
        boolean isNew = true;
        if (TextUtils.isEmpty(oldVersion)) {
            isNew = true;
        } else {
            if (TextUtils.isEmpty(newVersion)) {
                isNew = false;
            } else {
                isNew = newVersion.compareTo(oldVersion) > 0 ? true : false;
            }

        }
        return isNew;
    }

    /**
     * Passes the URL, a user-visible title and the fixed zip name to FirmwareDownloader; other
     * type strings start nothing.
     */
    public static void startDownload(Context context, String url, String type) {
        if ("type-M1".equals(type)) {
            FirmwareDownloader.getInstance(context).download(url, "运动相机固件M1", M1_ZIP_NAME, type);
        } else if ("type-C1".equals(type)) {
            FirmwareDownloader.getInstance(context).download(url, "运动相机固件C1", C1_ZIP_NAME, type);
        }
    }

    /**
     * Expected location of the downloaded zip in the public Downloads folder, or "" for an unknown
     * type.
     */
    public static String getDownloadPath(String type) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String downloadFilePath = "";
        if ("type-M1".equals(type)) {
            downloadFilePath = new File(appDir.getPath(), M1_ZIP_NAME).getAbsolutePath();
        } else if ("type-C1".equals(type)) {
            downloadFilePath = new File(appDir.getPath(), C1_ZIP_NAME).getAbsolutePath();
        }
        return downloadFilePath;
    }

    /**
     * Stores the ID a download was given so getTypeByDownloadId can map it back to a kind.
     */
    public static void saveDownloadId(Context context, long downloadId, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if ("type-M1".equals(type)) {
            sharedPreferences.edit().putLong(M1_DOWNLOAD_ID_KEY, downloadId).commit();
        } else if ("type-C1".equals(type)) {
            sharedPreferences.edit().putLong(C1_DOWNLOAD_ID_KEY, downloadId).commit();
        }
    }

    public static long getM1DownloadId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long downloadId = sharedPreferences.getLong(M1_DOWNLOAD_ID_KEY, 0);
        return downloadId;
    }

    public static long getC1DownloadId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long downloadId = sharedPreferences.getLong(C1_DOWNLOAD_ID_KEY, 0);
        return downloadId;
    }

    public static String getTypeByDownloadId(Context context, long downloadId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Unset IDs read back as 0, so rejecting zero and negative IDs keeps an unknown ID from
        // matching a kind that never downloaded.
        if (downloadId <= 0) {
            return "";
        }
        if (downloadId == getM1DownloadId(context)) {
            return "type-M1";
        } else if (downloadId == getC1DownloadId(context)) {
            return "type-C1";
        } else {
            return "";
        }
    }
}
