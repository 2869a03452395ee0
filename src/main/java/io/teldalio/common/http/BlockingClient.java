/*
 * Contract for synchronous HTTP calls. GET, HEAD, POST, PUT, DELETE and PATCH each have a plain
 * form and a form with extra headers. Every method blocks the caller until the response, converted
 * to the given Type, is returned, or it throws HttpException.
 */
package io.teldalio.common.http;

import java.lang.reflect.Type;
import java.util.Map;

public interface BlockingClient {
	<T> T get(String url, Type responseType) throws HttpException;
	<T> T get(String url, Map<String, String> headers, Type responseType) throws HttpException;
	<T> T head(String url, Type responseType) throws HttpException;
	<T> T head(String url, Map<String, String> headers, Type responseType) throws HttpException;
	<T> T post(String url, Object body, Type responseType) throws HttpException;
	<T> T post(String url, Map<String, String> headers, Object body, Type responseType) throws HttpException;
	<T> T put(String url, Object body, Type responseType) throws HttpException;
	<T> T put(String url, Map<String, String> headers, Object body, Type responseType) throws HttpException;
	<T> T delete(String url, Type responseType) throws HttpException;
	<T> T delete(String url, Map<String, String> headers, Type responseType) throws HttpException;
	<T> T patch(String url, Object body, Type responseType) throws HttpException;
	<T> T patch(String url, Map<String, String> headers, Object body, Type responseType) throws HttpException;
}
