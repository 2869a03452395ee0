/*
 * Downloads one URL to a file, by default under DCIM/LIVEMAN on external storage, blocking the
 * thread that calls start. Bytes stream into "<dest>.temp", which is renamed onto the destination
 * only after the whole body is read. The listener hears of the start, each chunk's progress, and
 * the completion or error. pause, cancel and delete only change the status and notify. The running
 * loop checks the status after each chunk and stops once it is no longer DOWNLOADING, then deletes
 * the temp file and resets the count, so a later start begins again from zero.
 */
package com.ralreren.camera.download;

import android.os.Environment;
import android.util.Log;

import com.ralreren.geneliveman.wifi.bean.FileAttr;

import io.teldalio.common.http.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MaterialDownloadTask implements Downloader2 {

    private static final String TAG = "MaterialDownloadTask";
    /**
     * Has both slashes, so a file name is appended directly to form the path under the storage
     * root.
     */
    public static final String SAVE_DIR_PATH = "/DCIM/LIVEMAN/";
    private String url;
    private DownloadTask requestHelper;
    private File file;
    private Status status;
    private DownloadListener listener;

    private long downloadedBytes;
    private long totalBytes;
    private FileAttr fileAttr;

    public MaterialDownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
        status = Status.STATUS_WAIT;
        downloadedBytes = 0;
    }

    /**
     * Throws IllegalArgumentException if the name resolves outside the save directory.
     */
    public MaterialDownloadTask(String url, String fileName) {
        this.url = url;
        file = resolveSaveFile(fileName);
        status = Status.STATUS_WAIT;
        downloadedBytes = 0;
    }

    public MaterialDownloadTask(FileAttr fileAttr) {
        this.fileAttr = fileAttr;
        this.url = fileAttr.getUri();
        this.file = resolveSaveFile(fileAttr.getName());
    }

    /**
     * Compares canonical paths. For example, "../x.jpg" resolves to DCIM/x.jpg, which does not
     * start with the LIVEMAN prefix, so it is rejected. An IOException while resolving is rejected
     * the same way.
     */
    private static File resolveSaveFile(String fileName) {
        File baseDir = new File(Environment.getExternalStorageDirectory(), SAVE_DIR_PATH);
        File target = new File(Environment.getExternalStorageDirectory(), SAVE_DIR_PATH + fileName);
        try {
            // The trailing separator stops a sibling such as "LIVEMAN2/x" from passing the prefix
            // test.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + fileName, e);
        }
        return target;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void start() {
        // Ignored while a download is running. From any other status, including COMPLETE, it
        // downloads again.
        if (status != Status.STATUS_DOWNLOADING) {
            download(url, file);
        }
    }

    private void download(String url, File destFile) {
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        beginTask();
        File tempFile = new File(destFile.getAbsolutePath() + ".temp");
        // A temp file left from an earlier attempt is removed, so downloads never resume from
        // partial data.
        if (tempFile.exists()) {
            deleteTempFile(tempFile);
        }
        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            // Only the connect timeout is set here (5 seconds); reads use the connection's
            // defaults.
            connection.setConnectTimeout(5 * 1000);

            Log.i(TAG, "DownloadUrl:" + url);

            // Both 200 and 206 are accepted; any other code marks the task as failed with that
            // code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK
                    && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL
            ) {

                Log.e(TAG, "Connect failure responseCode=" + connection.getResponseCode());
                failTask(new Exception("Connect failure responseCode=" + connection.getResponseCode()));

            } else {

                if (!tempFile.exists() && !tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().mkdirs();
                }

                out = new FileOutputStream(tempFile);

                in = connection.getInputStream();
                // The server may send no length, in which case getContentLength returns -1.
                totalBytes = connection.getContentLength();
                // downloadedBytes is zero for a new task and after a pause resets it.
                long hasWrited = downloadedBytes;
                int length = 0;
                byte[] bytes = new byte[1024];
                boolean paused = false;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = in.read(bytes)) > 0) {
                    out.write(bytes, 0, length);

                    hasWrited += length;
                    downloadedBytes = hasWrited;
                    notifyProgress(hasWrited);


                    // Checked after each write of up to 1024 bytes, so pause, cancel or delete
                    // from another thread stops the loop within one chunk.
                    if (status != Status.STATUS_DOWNLOADING) {
                        //被手动暂停了
                        downloadedBytes = 0;//归0，重新下载
                        paused = true;
                        break;
                    }

                }

                if (!paused) {
                    // The rename result is only logged; completion is reported either way.
                    boolean b = tempFile.renameTo(destFile);
                    Log.d(TAG, tempFile.getAbsolutePath() + " rename to " + destFile.getAbsolutePath() + " - :" + b);
                    completeTask();
                } else {
                    connection.disconnect();
                    deleteTempFile(tempFile);
                }


            }
        } catch (Exception e) {
            // Any exception, including a malformed URL or an I/O error, sets STATUS_ERROR and
            // notifies the listener.
            Log.e(TAG, "" + e.getMessage(), e);
            failTask(e);
        } finally {


            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

        }

    }

    private void failTask(Exception e) {
        status = Status.STATUS_ERROR;
        notifyError(e);
    }

    private void completeTask() {
        status = Status.STATUS_COMPLETE;
        notifyComplete();
    }

    private void beginTask() {
        status = Status.STATUS_DOWNLOADING;
        notifyStart();
    }

    private void deleteTempFile(File tempFile) {
        // The temp file is moved to a name with the current time appended and then deleted, so the
        // ".temp" name is freed once the rename succeeds, even if the delete does not.
        File newTemp = new File(tempFile.getAbsolutePath() + System.currentTimeMillis());
        tempFile.renameTo(newTemp);
        newTemp.delete();
    }

    @Override
    public void pause() {
        Log.d(TAG, "task(" + getUrl() + "):暂停");
        // Only sets the flag; the running loop sees it and discards the partial file.
        status = Status.STATUS_PAUSE;
        notifyPause();

    }

    @Override
    public void cancel() {
        Log.d(TAG, "task(" + getUrl() + "):等待");
        // WAIT also stops a running loop, because anything other than DOWNLOADING ends it.
        status = Status.STATUS_WAIT;
        notifyStatusChanged();


    }

    @Override
    public void delete() {
        Log.d(TAG, "task(" + getUrl() + "):取消");
        // Marks the task COMPLETE without touching any file on disk; a running loop stops as it
        // does for a pause.
        status = Status.STATUS_COMPLETE;
        notifyStatusChanged();


    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void setOnExecuteListener(DownloadListener listener) {
        this.listener = listener;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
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

    private void notifyProgress(long downLoadSize) {
        if (listener != null) {
            listener.onProgress(this, downLoadSize);
        }
    }

    private void notifyResume() {
        if (listener != null) {
            listener.onResume(this);
        }
    }

    private void notifyStatusChanged() {
        if (listener != null) {
            listener.onStatusChanged(this);
        }
    }

    public FileAttr getFileAttr() {
        return fileAttr;
    }

    public File getFile() {
        return file;
    }

    public void setFileAttr(FileAttr fileAttr) {
        this.fileAttr = fileAttr;
    }

}
