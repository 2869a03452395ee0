/*
 * Downloads one file of known size over a socket to a local path and reports progress to a
 * listener on the Android main thread. startDownload opens the connection. Once onConnected runs,
 * the listener gets onReady with a callback that disconnects, and the download task runs on the
 * connection's handler thread. The task waits for the stream to buffer, copies it in chunks, then
 * posts onProgress, onComplete or onError to the main thread. The connection is disconnected after
 * the task returns, whether it succeeded or failed.
 */
package com.ralreren.geneliveman.wifi;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadConnection extends WifiConnection {

    private static final String LOG_TAG = "LMWifiDownloadCon";

    public interface DownloadListener {
        void onReady(WifiCallback callback);

        void onProgress(long total, long current);

        void onComplete();

        void onError(Exception e);
    }

    private DownloadListener listener;

    private String filePath;

    /**
     * Upper bound in milliseconds on the wait for the stream to hold the whole file; once it
     * expires the copy starts anyway with whatever arrives.
     */
    private long timeoutMillis = 5000;

    private Runnable downloadTask;

    private long totalSize;

    public DownloadConnection(final String host, final String path, final long size, DownloadListener listener) {
        super(host, 8787);
        this.listener = listener;
        filePath = path;
        totalSize = size;
        // Built here but run only from onConnected, because it reads from getInputStream, which is
        // set once the socket has connected. Exceptions are caught inside run, so they reach the
        // listener through notifyError rather than escaping to the scheduler.
        downloadTask = new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                InputStream inputStream = getInputStream();
                long taskTime = System.currentTimeMillis();
                FileOutputStream outputStream = null;
                byte[] buffer= new byte[1024];
                int readSize = 0;
                try {
                    Log.d(LOG_TAG, "run: while start:" + inputStream.available() + " size=" + size);
                    // wait until the whole file is buffered or the timeout expires
                    while (inputStream.available() != size && System.currentTimeMillis() - taskTime < timeoutMillis) {
                        Log.d(LOG_TAG, "run: sleep:" + inputStream.available());
                        Thread.sleep(10);
                    }
                    Log.d(LOG_TAG, "run: while end：" + (System.currentTimeMillis() - taskTime)
                            + " available=" + inputStream.available());
                    outputStream = new FileOutputStream(file);
                    int current = 0;
                    // Copies up to 1024 bytes per read and stops at end of stream or once readSize
                    // equals size; for size 2500 the reads give 1024, 1024 and 452, readSize
                    // reaches 2500 and the loop breaks without waiting for end of stream.
                    while ((current = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, current);
                        readSize += current;
                        notifyProgress(size, readSize);
                        if (readSize == size) {
                            break;
                        }
                    }
                    // An early end of stream becomes an error: for size 2500 with only 2048 bytes
                    // sent, read returns -1, readSize stays 2048, and the listener gets this
                    // IOException instead of onComplete.
                    if (readSize < size) {
                        throw new IOException("Stream ended after " + readSize + " of " + size + " bytes");
                    }
                    notifyComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(e);
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Hands the values to the main thread through an observable, so listener callbacks never run
     * on the download thread; size and readSize are captured as finals before posting.
     */
    private void notifyProgress(final long size, final long readSize) {
        Observable.just(size, readSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        listener.onProgress(size, readSize);
                    }
                });
    }

    private void notifyComplete() {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        listener.onComplete();
                    }
                });
    }

    private void notifyError(final Exception error) {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        listener.onError(error);
                    }
                });
    }

    public void startDownload() {
        connect();
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        if (listener != null) {
            // The callback given to onReady lets the listener close the connection itself; the
            // download also disconnects on its own once the task ends.
            listener.onReady(new WifiCallback() {
                @Override
                public void onComplete() {
                    disconnect();
                }
            });
        }
        // subscribeOn(scheduler) runs the task on the connection's handler thread; the emission
        // after it is observed on the main thread, where disconnect is called even if the task
        // reported an error.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (downloadTask != null) {
                    downloadTask.run();
                }
                subscriber.onNext("");
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(scheduler)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        disconnect();
                    }
                });
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
    }

}
