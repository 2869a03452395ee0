/*
 * Contract for file upload and download. Each is offered with a one-shot Listener or with a
 * ProgressListener. The progress forms return a handle: Cancellable for uploads, DownloadTask for
 * downloads.
 */
package io.teldalio.common.http;

import io.teldalio.common.Cancellable;

import java.io.File;
import java.lang.reflect.Type;

public interface FileClient {
	<T> void upload(final String url, final String formName, File file, final Type responseType, final Listener<T> listener) throws HttpException;
	<T> Cancellable upload(String url, String formName, File file, Type responseType, ProgressListener<T> listener) throws HttpException;
	void download(String url, File file, final Listener<File> listener) throws HttpException;
	DownloadTask download(String url, File file, ProgressListener<File> listener) throws HttpException;
}
