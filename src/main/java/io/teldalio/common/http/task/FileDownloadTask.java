/*
 * Downloads a URL into a temporary file in the download directory, copies it to the target file,
 * and reports start, progress, success or error to a ProgressListener. Every request sends a Range
 * header that starts at the temp file's current length. Because of this, when a paused handle runs
 * the same object again, the download continues from the end of the file. Cancellation is checked
 * between steps and inside the read loop through the flag inherited from HttpTask.
 */
package io.teldalio.common.http.task;

import io.teldalio.common.b.IoUtils;
import io.teldalio.common.b.Md5Utils;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

class FileDownloadTask extends HttpTask {
	private URL url;
	private File targetFile;
	private File tempFile;
	private Map<String, String> headers = Collections.emptyMap();
	private ProgressListener<File> listener;

	@Override
	public Object call() throws Exception {
		return download();
	}

	public FileDownloadTask(File downloadDir, String url, File targetFile, Map<String, String> headers
			, ProgressListener<File> listener) throws MalformedURLException {
		this.url = new URL(url);
		this.targetFile = targetFile;
		if (headers != null) {
			this.headers = headers;
		}
		this.listener = listener;
		// The temp file is named by the MD5 hex of the URL. A leftover file with that name is
		// deleted here, so only reruns of this same object (as on resume) reuse earlier bytes.
		tempFile = new File(downloadDir, Md5Utils.md5Hex(url.toString()));
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * Every failure goes to listener.onError and the method still returns true, so the executor's
	 * future never fails. After success it calls stop() on the controller, which stops the handle
	 * and drops the task.
	 */
	public Boolean download() throws Exception {
		try {
			listener.onStart();
			downloadRange(tempFile);
			if (!isCancelled()) {
				IoUtils.copyFile(tempFile, targetFile);
			}
			if (!isCancelled()) {
				listener.onSuccess(targetFile);
				getController().stop();
			}
		} catch (Throwable e) {
			listener.onError(new HttpException(ErrorType.UNKNOWN_ERROR, e));
		}
		return true;
	}

	private void downloadRange(final File tempFile) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// This is 0 on a first run, because the constructor removed the temp file; on a resumed
		// run it is the number of bytes already saved.
		long currentLength = tempFile.length();
		connection.setRequestProperty("Range", "bytes=" + currentLength + "-");
		for (Map.Entry<String, String> e : headers.entrySet()) {
			connection.setRequestProperty(e.getKey(), e.getValue());
		}
		if (isCancelled()) {
			return;
		}
		connection.connect();
		int contentLength = connection.getContentLength();
		int responseCode = connection.getResponseCode();
		// When the server sends no length (-1), the total falls back to Integer.MAX_VALUE.
		// Otherwise the total counts the saved bytes too: with 1000 bytes on disk and a
		// Content-Length of 500, progress runs up to 1500.
		long totalBytes = contentLength < 0 ? Integer.MAX_VALUE : currentLength + contentLength;
		// 416: requested range not satisfiable
		if (responseCode == 416 && currentLength != contentLength) {
			tempFile.delete();
			downloadRange(tempFile);
		} else if (responseCode == HttpURLConnection.HTTP_OK) {
			writeResponse(connection, tempFile, false, totalBytes);
		} else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
			writeResponse(connection, tempFile, true, totalBytes);
		} else if (responseCode != 416) {
			throw new IOException("Unexpected response code " + responseCode);
		}
	}

	private void writeResponse(HttpURLConnection connection, File tempFile, boolean append, long contentLength)
			throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(connection.getInputStream());
			output = new BufferedOutputStream(new FileOutputStream(tempFile, append));
			byte[] buf = new byte[1024];
			// When appending, progress starts from the bytes already on disk so that it lines up
			// with totalBytes.
			long currentProgress = append ? tempFile.length() : 0;
			while (true) {
				int count = input.read(buf);
				if (count == -1 || isCancelled()) {
					break;
				}
				currentProgress += count;
				output.write(buf, 0, count);
				listener.onProgress(currentProgress, contentLength);
			}
		} finally {
			IoUtils.closeQuietly(input);
			IoUtils.closeQuietly(output);
		}
	}
}
