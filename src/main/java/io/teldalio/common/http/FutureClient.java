/*
 * Contract for asynchronous HTTP calls that return one Future per request. GET, HEAD, POST, PUT,
 * DELETE and PATCH each come with and without extra headers. Unlike BlockingClient these methods
 * declare no checked exception, so failures can only appear when the Future is read.
 */
package io.teldalio.common.http;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Future;

public interface FutureClient {
	<T> Future<T> get(String url, Type responseType);
	<T> Future<T> get(String url, Map<String, String> headers, Type responseType);
	<T> Future<T> head(String url, Type responseType);
	<T> Future<T> head(String url, Map<String, String> headers, Type responseType);
	<T> Future<T> post(String url, Object body, Type responseType);
	<T> Future<T> post(String url, Map<String, String> headers, Object body, Type responseType);
	<T> Future<T> put(String url, Object body, Type responseType);
	<T> Future<T> put(String url, Map<String, String> headers, Object body, Type responseType);
	<T> Future<T> delete(String url, Type responseType);
	<T> Future<T> delete(String url, Map<String, String> headers, Type responseType);
	<T> Future<T> patch(String url, Object body, Type responseType);
	<T> Future<T> patch(String url, Map<String, String> headers, Object body, Type responseType);
}
