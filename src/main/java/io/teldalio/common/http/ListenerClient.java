/*
 * Contract for asynchronous HTTP calls that report through a Listener. GET, HEAD, POST, PUT,
 * DELETE and PATCH each exist with and without extra headers, and every call returns a Cancellable
 * for the in-flight request.
 */
package io.teldalio.common.http;

import com.android.volley.RetryPolicy;

import io.teldalio.common.Cancellable;

import java.lang.reflect.Type;
import java.util.Map;

public interface ListenerClient {
	<T> Cancellable get(String url, Type responseType, Listener<T> listener);
	<T> Cancellable get(String url, Map<String, String> headers, Type responseType, Listener<T> listener);
	<T> Cancellable head(String url, Type responseType, Listener<T> listener);
	<T> Cancellable head(String url, Map<String, String> headers, Type responseType, Listener<T> listener);
	<T> Cancellable post(String url, Object body, Type responseType, Listener<T> listener);
	<T> Cancellable post(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener);
	<T> Cancellable put(String url, Object body, Type responseType, Listener<T> listener);
	<T> Cancellable put(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener);
	<T> Cancellable delete(String url, Type responseType, Listener<T> listener);
	<T> Cancellable delete(String url, Map<String, String> headers, Type responseType, Listener<T> listener);
	<T> Cancellable patch(String url, Object body, Type responseType, Listener<T> listener);
	<T> Cancellable patch(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener);
	/**
	 * Takes a prebuilt Request2 whose method, URL, headers, body, response type and listener are
	 * already set, instead of passing each piece separately.
	 */
	Cancellable send(Request2 request);

	/**
	 * Takes a Volley RetryPolicy, so implementations of this contract depend on Volley types.
	 */
	void setRetryPolicy(RetryPolicy retryPolicy);
}
