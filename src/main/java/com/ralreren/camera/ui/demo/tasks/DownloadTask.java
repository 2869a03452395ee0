/*
 * Simulates a download for demo lists. start blocks the calling thread and raises progress by one
 * every 200 ms up to a random max, reporting each step to the single DownloadListener. pause,
 * cancel and delete clear the running flag so the loop in start returns at its next check, and
 * each one sends its own listener callback. Tasks compare equal by name and tag, the same two
 * values that make up getUrl.
 */
package com.ralreren.camera.ui.demo.tasks;

import android.util.Log;

import com.ralreren.camera.download.DownloadListener;
import com.ralreren.camera.download.Downloader2;

public class DownloadTask implements Downloader2 {

    private int progress;
    private int max;
    private DownloadListener listener;
    private Status status;
    private String name;
    private String tag;
    private boolean running;

    public DownloadTask(String name, String tag) {
        this.name = name;
        this.tag = tag;
        this.progress = 0;
        // Math.random() is in [0,1), so max falls in 100..199; at 150 a full run takes 150 steps
        // of 200 ms, about 30 seconds.
        this.max = (int)(Math.random()*100+100);
        this.status = Status.STATUS_WAIT;
        running = false;
    }

    @Override
    public String getUrl() {
        return name + "-" + tag;
    }

    @Override
    public void start() {
        // A second call while downloading does nothing. From waiting or paused, the loop carries
        // on from the stored progress, so resuming is simply calling start again.
        if (status != Status.STATUS_DOWNLOADING) {
            status = Status.STATUS_DOWNLOADING;
            running = true;
            notifyStart();
            try {
                do {
                    // Stopping here through pause, cancel or delete returns without touching
                    // status or sending complete, which leaves whatever state the stopping call
                    // set.
                    if (progress > max || !running) {
                        return;
                    }
                    ++progress;
                    notifyProgress(progress);
                    Log.d("Download", "progress:" + progress + "---max:" + max);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (max > progress);
                status = Status.STATUS_COMPLETE;
                notifyComplete();
            } catch (Exception e) {
                status = Status.STATUS_COMPLETE;
                notifyError(e);
            }
        }

    }

    @Override
    public void pause() {
        status = Status.STATUS_PAUSE;
        running = false;
        notifyPause();
    }

    @Override
    public void cancel() {
        status = Status.STATUS_WAIT;
        running = false;
        notifyReset();
    }

    @Override
    public void delete() {
        // Unlike pause and cancel, this leaves status unchanged, so getStatus still reports the
        // state from before deletion.
        running = false;
        notifyStop();
    }

    @Override
    public Status getStatus() {
        return status;
    }


    @Override
    public void setOnExecuteListener(DownloadListener onExecuteListener) {
        this.listener = onExecuteListener;
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart(this);
        }
    }

    private void notifyPause() {
        if (listener != null) {
            listener.onPause(this);
        }
    }

    private void notifyError(Exception e) {
        if (listener != null) {
            listener.onError(this, e);
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete(this);
        }
    }


    private void notifyProgress(long progress) {
        if (listener != null) {
            listener.onProgress(this, progress);
        }
    }

    private void notifyStop() {
        if (listener != null) {
            listener.onResume(this);
        }
    }

    private void notifyReset() {
        if (listener != null) {
            listener.onStatusChanged(this);
        }
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /**
     * Equality uses only name and tag, so two tasks with the same name and tag match even when
     * their progress or status differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadTask that = (DownloadTask) o;

        if (!name.equals(that.name)) return false;
        return tag.equals(that.tag);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + tag.hashCode();
        return result;
    }
}
