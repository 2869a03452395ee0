/*
 * Process-wide singleton that enqueues downloads with the system DownloadManager into the public
 * Downloads directory. It records each returned id with FirmwareUpgradeManager under its type.
 */
package com.ralreren.camera.ui.camera.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands firmware and APK downloads to the system DownloadManager, saving into the public Downloads
 * folder under the given file name. The download id is kept per firmware type so that
 * AppDownloadBroadcastReceiver can tell which download completed.
 */
public class FirmwareDownloader {

    private static FirmwareDownloader instance;
    private final Context context;

    private FirmwareDownloader(Context context) {
        // The application context is kept so the singleton never holds an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized FirmwareDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new FirmwareDownloader(context);
        }
        return instance;
    }

    public long download(String url, String title, String fileName, String type) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The id is saved right after enqueue, keyed by type, so a later completion can be matched
        // to it.
        FirmwareUpgradeManager.saveDownloadId(context, id, type);
        return id;
    }
}
