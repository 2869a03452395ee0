/*
 * Downloads a URL into a temporary file, copies it to the destination, and reports start,
 * progress, completion or failure to a ProgressListener. call() runs on the executor: fetchData
 * asks for the bytes after the temp file's current length, and saveToFile streams the body,
 * appending or overwriting depending on the status code. The cancel flag is checked between these
 * steps and after each 1 KB read, so a paused task leaves a partial temp file that a later call()
 * continues from.
 */
package io.teldalio.common.http.download;

import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.utils.IOUtils;
import io.teldalio.common.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

class DownloadTask extends CallableTask<Boolean> {

    private Map<String, String> headers = Collections.emptyMap();

    private URL url;

    private File destFile;

    private File tmpFile;

    private ProgressListener<File> listener;

    public DownloadTask(File tmpDir, String url, File destFile, Map<String, String> headers,
                        ProgressListener<File> listener) throws MalformedURLException {
        this.url = new URL(url);
        this.destFile = destFile;
        if (headers != null) {
            this.headers = headers;
        }
        this.listener = listener;

        // The temp name depends only on the URL, so tasks for the same URL share one temp file; it
        // is cleared only here, not on resume.
        this.tmpFile = new File(tmpDir, MD5Utils.md5(url.toString()));
        if (this.tmpFile.exists()) {
            // 下载的时候重新下载已存在文件
            this.tmpFile.delete();
        }
    }

    @Override
    public Boolean call() throws Exception {
        try {
            listener.onStarted();
            fetchData(tmpFile);
            if (!isCanceled()) {
                IOUtils.copy(tmpFile, destFile);
            }
            if (!isCanceled()) {
                listener.onFinished(destFile);
                // Marks the owning controller stopped once the copy is done, so later pause or
                // resume calls do nothing.
                getTaskController().stop();
            }
        } catch (Throwable t) {
            // Any failure, including one thrown by the listener itself, is reported as
            // UNKNOWN_ERROR, and call() still returns true.
            listener.onError(new InvocationError(ErrorType.UNKNOWN_ERROR, t));
        }
        return true;
    }

    /**
     * 获取分块数据
     * 
     * @param tmpFile 文件不存在时写入起始位置为0，如果存在已下载部分，则写入范围接着原来位置
     * @throws IOException
     */
    private void fetchData(File tmpFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        long downloadedBytes = tmpFile.length();
        connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        if (!isCanceled()) {
            connection.connect();
            int contentLength = connection.getContentLength();
            /*
             * If the response has no Content-Length, the total is Integer.MAX_VALUE; otherwise the total is the
             * already downloaded bytes plus the remaining Content-Length.
             */
            int responseCode = connection.getResponseCode();
            long total = 0x7FFFFFFF;
            if (contentLength >= 0) {
                // Example: 300 bytes already in the temp file and a Content-Length of 700 for the
                // rest give a total of 1000.
                total = (long) downloadedBytes + contentLength;
            }
            // When the server rejects the range, the temp file is deleted and the request is sent
            // again from byte 0; other status codes write nothing.
            if (responseCode == 416 && downloadedBytes != contentLength) {
                // tmp file is illegal, delete it
                tmpFile.delete();
                fetchData(tmpFile);
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                // RANGE参数错误或服务器不支持RANGE返回全部文件
                saveToFile(connection, tmpFile, false, total);
            } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // Range返回接着下载
                saveToFile(connection, tmpFile, true, total);
            }
        }
    }

    /**
     * 保存到文件
     * 
     * @param connection
     * @param file
     * @param append 是否追加
     * @param total 总大小
     * @throws IOException
     */
    private void saveToFile(HttpURLConnection connection, File file, boolean append, long total) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(connection.getInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file, append));

            byte data[] = new byte[1024];
            int count;
            long progress = 0;
            if (append) {
                // Progress counts absolute bytes: with 300 bytes already stored, the first full
                // read reports 1324.
                progress = file.length();
            }
            // The read happens before the cancel check, so a chunk read after cancel is dropped
            // and the file length stays a valid resume offset.
            while ((count = input.read(data)) != -1 && !isCanceled()) {
                progress += count;
                output.write(data, 0, count);
                listener.onProgress(progress, total);
            }
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }
}
