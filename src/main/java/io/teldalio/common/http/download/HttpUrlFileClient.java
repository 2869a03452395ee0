/*
 * FileClient built on HttpURLConnection that turns each download or upload into a task run on the
 * shared executor. The ProgressListener overloads build a DownloadTask or UploadTask and wrap it
 * in a TaskControllerImpl. The Listener overloads adapt a plain Listener by forwarding only the
 * finish and error callbacks. Every task gets the temp directory, header map and converter given
 * to the constructor, and a malformed URL becomes a BAD_REQUEST_ERROR before anything is
 * submitted.
 */
package io.teldalio.common.http.download;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.http.TaskController;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 使用{@link java.net.HttpURLConnection}实现的文件下载客户端
 */
public class HttpUrlFileClient implements FileClient {

    private File tmpDir;

    private ExecutorService executor;

    private Map<String, String> headers;

    private Converter converter;

    /**
     * @param tmpDir 文件下载的临时目录，需有权限读写
     * @param executor 文件下载执行器
     * @param headers 文件下载请求header
     */
    public HttpUrlFileClient(File tmpDir, ExecutorService executor, Converter converter,
                             Map<String, String> headers) {
        super();
        this.tmpDir = tmpDir;
        this.executor = executor;
        this.converter = converter;
        this.headers = headers;
    }

    @Override
    public void download(String url, final File destFile, final Listener<File> listener) {
        try {
            TaskController controller = download(url, destFile, new ProgressListener<File>() {

                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(long progress, long total) {
                }

                @Override
                public void onFinished(File response) {
                    listener.onResponse(response);
                }

                @Override
                public void onError(InvocationError error) {
                    listener.onErrorResponse(error);
                }
            });
            // The progress-listener overload returns an unstarted controller, so this overload
            // must start it itself.
            controller.start();
        } catch (InvocationError error) {
            // Here a malformed URL is delivered through the listener instead of being thrown.
            listener.onErrorResponse(error);
        }
    }

    /**
     * 1. 如果临时目录存在同名文件, 会先删除该文件 2. 将文件下载到临时目录，全部下载完成后，才进行覆盖操作
     * 
     * @return {@link TaskController}
     */
    @Override
    public TaskController download(String url, final File destFile, ProgressListener<File> listener)
        throws InvocationError {
        try {
            DownloadTask task = new DownloadTask(tmpDir, url, destFile, headers, listener);
            // The caller owns the returned controller and decides when to start, pause, resume or
            // stop.
            TaskController controller = new TaskControllerImpl(executor, task);
            return controller;
        } catch (MalformedURLException e) {
            throw new InvocationError(ErrorType.BAD_REQUEST_ERROR, e);
        }
    }

    @Override
    public <T> void upload(String url, String uploadName, File destFile, final Type responseType,
                           final Listener<T> listener) throws InvocationError {
        // Unlike the download counterpart, a bad URL is not caught here and propagates to the
        // caller as the declared InvocationError.
        upload(url, uploadName, destFile, responseType, new ProgressListener<T>() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFinished(T response) {
                listener.onResponse(response);
            }

            @Override
            public void onError(InvocationError error) {
                listener.onErrorResponse(error);
            }
        });
    }

    @Override
    public <T> Cancelable upload(String url, String uploadName, File uploadFile, Type responseType,
                                 ProgressListener<T> listener) throws InvocationError {
        UploadTask<T> task;
        try {
            task = new UploadTask<T>(url, uploadName, uploadFile, headers, converter, responseType, listener);
            final TaskControllerImpl taskController = new TaskControllerImpl(executor, task);
            // Uploads start at once; the caller only gets a handle that can cancel.
            taskController.start();
            return new Cancelable() {
                @Override
                public boolean cancel() {
                    // Stopping raises the task's cancel flag, so the upload ends at its next
                    // check; the handle always returns true.
                    taskController.stop();
                    return true;
                }
            };
        } catch (MalformedURLException e) {
            throw new InvocationError(ErrorType.BAD_REQUEST_ERROR, e);
        }
    }
}
