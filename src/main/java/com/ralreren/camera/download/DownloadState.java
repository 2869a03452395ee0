/*
 * Holds a download's url and path and an integer state read through getState, with status codes 0
 * to 4 matching Downloader2.Status. onStart and onStop have empty bodies, and Callback2 declares
 * start, progress, failure, pause and finish events.
 */
package com.ralreren.camera.download;

public class DownloadState {
    public static final int STATUS_DOWNLOADING = 0x00;//下载中
    public static final int STATUS_PAUSE = 0x01;//暂停
    public static final int STATUS_WAIT = 0x02;//等待（排队）
    public static final int STATUS_COMPLETE = 0x03;//已完成
    public static final int STATUS_ERROR = 0x04;//错误

    private String url;
    private String path;

    public DownloadState(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public int getState() {
        return state;
    }

    private int state;


    public void onStart() {

    }

    public void onStop() {

    }

    public interface Callback2 {
        public void onStarted();

        public void onProgress(int current, int total);

        public void onFailed(Exception e);

        public void onPaused();

        public void onFinished();


    }
}
