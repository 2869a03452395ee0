/*
 * Callback for transfers: start, repeated progress against a total, then success or error.
 */
package io.teldalio.common.http;

public interface ProgressListener<T> {
	void onStart();
	void onProgress(long progress, long total);
	void onSuccess(T result);
	void onError(HttpException e);
}
