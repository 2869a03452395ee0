/*
 * A second demo Downloader2 whose simulate method, not start, runs the progress loop on the
 * calling thread. It steps once every 200 ms until progress reaches max or status leaves
 * downloading. No listener is stored, so only status and progress change while it runs. Two tasks
 * are equal when their keys match.
 */
package com.ralreren.camera.ui.demo.tasks;

import android.util.Log;

import com.ralreren.camera.download.DownloadListener;
import com.ralreren.camera.download.Downloader2;

public class DummyDownloadTask implements Downloader2 {
    String key;
    int max;
    int progress;
    String prefix;
    String suffix;
    String label;
    Status status;

    public DummyDownloadTask() {
        key = prefix + suffix;
        max = 100;
        progress = 0;
        status = Status.STATUS_WAIT;
    }

    public DummyDownloadTask(String prefix, String suffix) {
        this.key = prefix + suffix;
        // Same range as the other demo task: max lands between 100 and 199.
        this.max = (int)(Math.random()*100+100);
        this.progress = 0;
        this.status = Status.STATUS_WAIT;
    }

    @Override
    public void start() {
    }

    public void simulate() {
        status = Status.STATUS_DOWNLOADING;
        // A pause or delete changes status and ends the loop at its next check, and progress is
        // kept.
        while (progress <= max && status == Status.STATUS_DOWNLOADING) {
            ++ progress;
            Log.d("Download", "progress:" + progress + "---max:" + max);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // With max 100, the loop breaks right after the step that makes progress 100, so
            // progress never passes max.
            if (max <= progress) {
                break;
            }
        }
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void setOnExecuteListener(DownloadListener onExecuteListener) {

    }

    @Override
    public void pause() {
        status = Status.STATUS_PAUSE;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void delete() {
        status = Status.STATUS_COMPLETE;
        notifyDone(label);
    }

    private void notifyDone(String label) {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DummyDownloadTask that = (DummyDownloadTask) o;

        // Two null keys count as equal; otherwise the keys are compared with String.equals.
        return !(key != null ? !key.equals(that.key) : that.key != null);

    }

    @Override
    public String getUrl() {
        return key;
    }
}
