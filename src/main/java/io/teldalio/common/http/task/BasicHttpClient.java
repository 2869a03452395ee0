/*
 * Implements FileClient by wrapping each download or upload in a task object and a TaskHandle,
 * which runs the task on the shared executor. The overloads that take a plain Listener adapt it
 * into a ProgressListener that ignores start and progress events, then delegate to the
 * progress-aware overloads. The headers given at construction go into every task built here.
 * Downloads also receive the download directory, and uploads receive the converter. A URL that
 * cannot be parsed surfaces as an HttpException of type BAD_REQUEST_ERROR.
 */
package io.teldalio.common.http.task;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.DownloadTask;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ProgressListener;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class BasicHttpClient implements FileClient {
	private ExecutorService executor;
	private Converter converter;
	/**
	 * May be null; each task then keeps its own empty header map.
	 */
	private Map<String, String> headers;
	private File downloadDir;

	public BasicHttpClient(File downloadDir, ExecutorService executor, Converter converter, Map<String, String> headers) {
		this.downloadDir = downloadDir;
		this.executor = executor;
		this.converter = converter;
		this.headers = headers;
	}

	@Override
	public void download(String url, File file, final Listener<File> listener) {
		try {
			DownloadTask task = download(url, file, new ProgressListener<File>() {
				@Override public void onStart() {}
				@Override public void onProgress(long current, long total) {}
				@Override public void onSuccess(File data) { listener.onSuccess(data); }
				@Override public void onError(HttpException e) { listener.onError(e); }
			});
			// In TaskHandle, start() is the call that submits the task from INIT.
			task.start();
		} catch (HttpException e) {
			listener.onError(e);
		}
	}

	@Override
	public DownloadTask download(String url, File file, ProgressListener<File> listener) throws HttpException {
		try {
			FileDownloadTask task = new FileDownloadTask(downloadDir, url, file, headers, listener);
			return new TaskHandle(executor, task);
		} catch (MalformedURLException e) {
			throw new HttpException(ErrorType.BAD_REQUEST_ERROR, e);
		}
	}

	@Override
	public <T> void upload(String url, String paramName, File file, Type type, final Listener<T> listener)
			throws HttpException {
		// The Cancellable returned by the other overload is discarded here, so the caller has no
		// way to cancel this upload.
		upload(url, paramName, file, type, new ProgressListener<T>() {
			@Override public void onStart() {}
			@Override public void onProgress(long current, long total) {}
			@Override public void onSuccess(T data) { listener.onSuccess(data);}
			@Override public void onError(HttpException e) {listener.onError(e);}
		});
	}

	@Override
	public <T> Cancellable upload(String url, String paramName, File file, Type type, final ProgressListener<T> listener)
			throws HttpException {
		try {
			// paramName is passed as the task's fileName, which becomes both the form field name
			// and the file name in the multipart header.
			UploadTask<T> task = new UploadTask<T>(url, paramName, file, headers, converter, type, listener);
			final TaskHandle taskHandle = new TaskHandle(executor, task);
			taskHandle.start();
			return new Cancellable() {
				@Override
				public boolean cancel() {
					// stop() marks the task cancelled and moves the handle to STOPED for good.
					// This always reports true.
					taskHandle.stop();
					return true;
				}
			};
		} catch (MalformedURLException e) {
			throw new HttpException(ErrorType.BAD_REQUEST_ERROR, e);
		}
	}
}
