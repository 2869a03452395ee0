/*
 * Downloads a URL into a file without blocking, using a Volley RequestQueue. The listener-based
 * download builds a GET DownloadRequest that carries the target file and the callback, and adds it
 * to the queue. The method returns at once and the outcome reaches the callback later.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.DownloadTask;
import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ProgressListener;

import java.io.File;
import java.lang.reflect.Type;

/**
 * implement of {@link FileClient} interface,provided features for asynchronous file loading<br/>
 * only plain download is supported yet
 */
class VolleyFileClient implements FileClient {
    /**
     * Requests added here are run by the dispatchers of this queue.
     */
    private RequestQueue queue;

    VolleyFileClient(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void download(String url, File file, Listener<File> callback) {
        // No handle is returned, so a download started this way cannot be cancelled through this
        // client.
        DownloadRequest downloadRequest = new DownloadRequest(Request.Method.GET, url, callback, file);
        queue.add(downloadRequest);
    }

    @Override
    public DownloadTask download(String url, File file, ProgressListener<File> callback) {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }

    @Override
    public <T> void upload(String url, String name, File file, Type resType, Listener<T> callback) throws HttpException {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }

    @Override
    public <T> Cancellable upload(String url, String name, File file, Type resType, ProgressListener<T> callback) throws HttpException {
        throw new UnsupportedOperationException("this method is not implemented yet!");
    }
}
