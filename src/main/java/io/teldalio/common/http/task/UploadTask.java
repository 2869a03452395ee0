/*
 * Uploads one file as a multipart/form-data POST and converts the response body to an object of
 * the requested type. openConnection builds the part header and the closing boundary and fixes the
 * request length to header + file + trailer. It streams these through writeBody with progress
 * reports. execute then reads the reply through readResponse and passes the result to the
 * listener. Cancellation is checked before sending, inside the copy loop and after writing; a
 * cancelled send yields a null connection, so no success is reported.
 */
package io.teldalio.common.http.task;

import io.teldalio.common.b.IoUtils;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public class UploadTask<T> extends HttpTask {
	public static final String BOUNDARY = "7cd4a6d158c";
	/**
	 * BOUNDARY_LINE opens the single part; BOUNDARY_END, with its trailing dashes, closes the
	 * body.
	 */
	public static final String BOUNDARY_LINE = "--" + BOUNDARY;
	public static final String BOUNDARY_END = "--" + BOUNDARY + "--";
	public static final String MULTIPART_TYPE = "multipart/form-data";
	private URL url;
	private String fileName;
	private File file;
	private Map<String, String> headers = Collections.emptyMap();
	private ProgressListener<T> listener;
	private Converter converter;
	private Type responseType;

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public UploadTask(String url, String fileName, File file, Map<String, String> headers, Converter converter,
			Type type, ProgressListener<T> listener) throws MalformedURLException {
		this.url = new URL(url);
		this.fileName = fileName;
		this.file = file;
		if (headers != null) {
			this.headers = headers;
		}
		this.converter = converter;
		this.listener = listener;
		this.responseType = type;
	}

	/**
	 * stop() on the controller is also reached when the send was cancelled and no success was
	 * reported, so a cancelled upload ends its handle too.
	 */
	public Boolean execute() throws Exception {
		try {
			listener.onStart();
			HttpURLConnection connection = openConnection();
			if (connection != null) {
				T obj = readResponse(connection, responseType);
				listener.onSuccess(obj);
			}
			getController().stop();
		} catch (Throwable e) {
			listener.onError(new HttpException(ErrorType.UNKNOWN_ERROR, e));
		}
		return true;
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("Content-Type", MULTIPART_TYPE + "; boundary=" + BOUNDARY);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			connection.setRequestProperty(e.getKey(), e.getValue());
		}
		connection.setRequestMethod("POST");
		StringBuilder header = new StringBuilder();
		header.append(BOUNDARY_LINE).append("\r\n");
		header.append("Content-Disposition: form-data; name=\"")
				.append(fileName).append("\"; filename=\"")
				.append(fileName).append("\"");
		header.append("\r\n")
				.append("Content-Type: application/octet-stream")
				.append("\r\n")
				.append("\r\n");
		StringBuilder trailer = new StringBuilder();
		trailer.append("\r\n")
				.append(BOUNDARY_END)
				.append("\r\n");
		OutputStream output = null;
		FileInputStream input = null;
		try {
			if (isCancelled()) {
				return null;
			}
			// Fixed-length streaming needs the exact byte count, so the lengths are taken from
			// these encoded arrays and not from the strings. The trailer is 19 bytes: CRLF, the
			// 15-character closing boundary and CRLF. With a 150-byte header and a 10000-byte
			// file, the declared length is 10169.
			byte[] headerBytes = header.toString().getBytes();
			byte[] trailerBytes = trailer.toString().getBytes();
			connection.setFixedLengthStreamingMode(headerBytes.length + file.length() + trailerBytes.length);
			connection.setDoOutput(true);
			output = connection.getOutputStream();
			input = new FileInputStream(file);
			writeBody(output, input, headerBytes, trailerBytes, file.length());
			// A cancelled write leaves the body shorter than the declared length, so the
			// connection is dropped and null is returned instead of reading a reply.
			if (isCancelled()) {
				connection.disconnect();
				return null;
			}
		} finally {
			IoUtils.closeQuietly(input);
			IoUtils.closeQuietly(output);
		}
		return connection;
	}

	private void writeBody(OutputStream output, InputStream input, byte[] header, byte[] trailer, long fileLength)
			throws IOException {
		// This is the same sum that was declared as the fixed length, so progress ends at total
		// when everything was sent.
		long total = header.length + fileLength + trailer.length;
		long current = 0;
		listener.onProgress(current, total);
		output.write(header);
		current += header.length;
		listener.onProgress(current, total);
		if (isCancelled()) {
			return;
		}
		byte[] buffer = new byte[1024];
		while (true) {
			int count = input.read(buffer);
			if (count == -1 || isCancelled()) {
				break;
			}
			current += count;
			output.write(buffer, 0, count);
			listener.onProgress(current, total);
		}
		// The trailer is not written when the loop stopped on cancellation.
		if (isCancelled()) {
			return;
		}
		output.write(trailer);
		current += trailer.length;
		listener.onProgress(current, total);
	}

	private T readResponse(HttpURLConnection connection, Type type) throws IOException {
		InputStream input = null;
		ByteArrayOutputStream output = null;
		try {
			input = connection.getInputStream();
			output = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			while (true) {
				int count = input.read(buf);
				// Stopping on cancellation leaves a partial body, which is still passed to the
				// converter below.
				if (count == -1 || isCancelled()) {
					break;
				}
				output.write(buf, 0, count);
			}
			// Without a converter, null is returned and execute passes that null to onSuccess.
			if (converter != null) {
				return converter.convertToObject(new String(output.toByteArray(), "utf-8"), type);
			} else {
				return null;
			}
		} finally {
			IoUtils.closeQuietly(input);
			IoUtils.closeQuietly(output);
		}
	}
}
