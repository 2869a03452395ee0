/*
 * Bound service that keeps an in-memory list of DownloadState entries. Clients that bind receive a
 * DownloadBinder whose getService returns this service, and they add tasks through it.
 */
package com.ralreren.camera.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    /**
     * Lives only as long as this service instance; nothing here persists or removes entries.
     */
    private List<DownloadState> tasks = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created on each onBind call, and every one points at this same service.
        return new DownloadBinder() {
            @Override
            public DownloadService getService() {
                return DownloadService.this;
            }
        };
    }

    /**
     * Duplicates are allowed, so adding the same url twice stores two states; the created state is
     * returned so the caller can track it.
     */
    public DownloadState addTask(String url, String name) {
        DownloadState state = new DownloadState(url, name);
        tasks.add(state);
        return state;
    }

    public static abstract class DownloadBinder extends Binder {
        public abstract DownloadService getService();
    }
}
