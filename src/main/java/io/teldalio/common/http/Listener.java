/*
 * Callback that receives either the converted result or the HttpException for a request.
 */
package io.teldalio.common.http;

public interface Listener<T> {
	void onSuccess(T result);
	void onError(HttpException e);
}
