/*
 * Callbacks a download task fires as it starts, pauses, resumes, finishes, changes status, makes
 * progress or fails.
 */
package com.ralreren.camera.download;

public interface DownloadListener {

    void onStart(Downloader2 task);

    void onPause(Downloader2 task);

    void onResume(Downloader2 task);

    void onComplete(Downloader2 task);

    void onStatusChanged(Downloader2 task);

    /**
     * downLoadSize is the running byte count for the current attempt.
     */
    void onProgress(Downloader2 task, long downLoadSize);

    void onError(Downloader2 task, Exception e);
}
