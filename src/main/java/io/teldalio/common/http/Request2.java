/*
 * Describes one HTTP request (method, URL, headers, body, response Type, Listener and encoding)
 * and can run it on a ListenerClient. RequestBuilder2 assembles requests, and its build() throws
 * NullPointerException when the method, URL, type or listener is missing, or when POST, PUT or
 * PATCH lacks a body. The executeXxx methods forward the stored fields to the matching
 * ListenerClient call with headers. None of them reads the method field, so the caller chooses
 * which one to run.
 */
package io.teldalio.common.http;

import io.teldalio.common.Cancellable;
import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Request2 {
	private String url;
	private Object body;
	/**
	 * Starts as an empty map so builder header calls can add to it directly. getHeaders returns
	 * this same map, so a caller's changes to it show in the request.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private Type responseType;
	/**
	 * Defaults to UTF-8, and no builder method changes it.
	 */
	private String encoding = "UTF-8";
	/**
	 * Kept with a wildcard type; the execute methods cast it to Listener<Object> unchecked, so
	 * keeping the listener's type consistent with responseType is up to the caller.
	 */
	private Listener<?> listener;
	private HttpMethod method;
	private Object tag;

	public String getUrl() {
		return url;
	}

	public Object getBody() {
		return body;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public Type getResponseType() {
		return responseType;
	}

	public String getEncoding() {
		return encoding;
	}

	public Listener<?> getListener() {
		return listener;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public Object getTag() {
		return tag;
	}

	@SuppressWarnings("unchecked")
	public Cancellable executeGet(ListenerClient listenerClient) {
		// Always uses the overload with headers, passing the map even when it is empty.
		return listenerClient.get(url, headers, responseType, (Listener<Object>) listener);
	}

	@SuppressWarnings("unchecked")
	public Cancellable executePost(ListenerClient listenerClient) {
		return listenerClient.post(url, headers, body, responseType, (Listener<Object>) listener);
	}
	
	@SuppressWarnings("unchecked")
	public Cancellable executePut(ListenerClient listenerClient) {
		return listenerClient.put(url, headers, body, responseType, (Listener<Object>) listener);
	}

	@SuppressWarnings("unchecked")
	public Cancellable executeDelete(ListenerClient listenerClient) {
		// DELETE, like GET and HEAD, sends no body, so any body set on the request is ignored
		// here.
		return listenerClient.delete(url, headers, responseType, (Listener<Object>) listener);
	}

	@SuppressWarnings("unchecked")
	public Cancellable executeHead(ListenerClient listenerClient) {
		return listenerClient.head(url, headers, responseType, (Listener<Object>) listener);
	}

	@SuppressWarnings("unchecked")
	public Cancellable executePatch(ListenerClient listenerClient) {
		return listenerClient.patch(url, headers, body, responseType, (Listener<Object>) listener);
	}

	public static RequestBuilder2 builder() {
		return new RequestBuilder2();
	}

	/**
	 * Wraps an existing request without copying it, so builder calls change that request in place:
	 * builder(r).header("A","1").build() returns r itself with the header added.
	 */
	public static RequestBuilder2 builder(Request2 request) {
		return new RequestBuilder2(request);
	}

	/**
	 * Builder for {@link Request2}.
	 */
	public static class RequestBuilder2 {
		/**
		 * Every builder method writes straight into this object, so build() returns the same
		 * instance each time, and setters called after build() still change it.
		 */
		private Request2 request;

		public RequestBuilder2() {
			request = new Request2();
		}

		public RequestBuilder2(Request2 request) {
			this.request = request;
		}

		public RequestBuilder2 url(String url) {
			request.url = url;
			return this;
		}

		public RequestBuilder2 url(UrlBuilder urlBuilder) {
			// The URL string is built at this point, so later changes to the UrlBuilder do not
			// reach the request.
			request.url = urlBuilder.build();
			return this;
		}

		public RequestBuilder2 headers(Map<String, String> headers) {
			// Merges into the existing headers, and a repeated name keeps the last value.
			this.request.headers.putAll(headers);
			return this;
		}

		public RequestBuilder2 header(String name, String value) {
			this.request.headers.put(name, value);
			return this;
		}

		public RequestBuilder2 get() {
			// Leaves any body set earlier in place.
			request.method = Request2.HttpMethod.GET;
			return this;
		}

		public RequestBuilder2 post(Object requestBody) {
			request.method = Request2.HttpMethod.POST;
			request.body = requestBody;
			return this;
		}

		public RequestBuilder2 put(Object requestBody) {
			request.method = Request2.HttpMethod.PUT;
			request.body = requestBody;
			return this;
		}

		public RequestBuilder2 delete() {
			request.method = Request2.HttpMethod.DELETE;
			return this;
		}

		public RequestBuilder2 responseType(Type responseType) {
			this.request.responseType = responseType;
			return this;
		}

		public RequestBuilder2 method(HttpMethod method) {
			// This is the only builder path to HEAD or PATCH. PATCH also needs body(...), or
			// build() rejects the request.
			this.request.method = method;
			return this;
		}

		public RequestBuilder2 body(Object requestBody) {
			this.request.body = requestBody;
			return this;
		}

		public RequestBuilder2 listener(Listener<?> listener) {
			this.request.listener = listener;
			return this;
		}

		public Request2 build() {
			// The checks run in this order (method, url, responseType, listener, then body), so
			// when several fields are missing the message names the first.
			if (request.method == null) {
				throw new NullPointerException("method of request must be set!");
			}

			if (request.url == null) {
				throw new NullPointerException("url of request must be set!");
			}

			if (request.responseType == null) {
				throw new NullPointerException("responseType of request must be set!");
			}

			if (request.listener == null) {
				throw new NullPointerException("listener of request must be set!");
			}

			// GET, DELETE and HEAD may have a null body; method(PATCH) without body(...) fails
			// here.
			if ((request.method == Request2.HttpMethod.POST || request.method == Request2.HttpMethod.PUT || request.method == Request2.HttpMethod.PATCH) && request.body == null) {
				throw new NullPointerException("requestBody of request must be set!");
			}

			return this.request;
		}
	}
	
	/**
	 * Staged-builder contract: choose the method first, then the URL, response type, listener and
	 * optional headers. POST and PUT lead to UrlStep and GET and DELETE to BaseUrlStep, which
	 * declare the same url methods.
	 */
	public interface MethodStep {
		BaseUrlStep get();
		UrlStep post(Object body);
		BaseUrlStep delete();
		UrlStep put(Object body);
	}
	
	public interface UrlStep {
		TypeStep url(String url);
		TypeStep url(UrlBuilder urlBuilder);
	}
	
	public interface BaseUrlStep {
		TypeStep url(String url);
		TypeStep url(UrlBuilder urlBuilder);
	}
	
	public interface TypeStep {
		ListenerStep responseType(Type responseType);
	}
	
	/**
	 * From this step build() can be called. ParamStep returns itself, so any number of headers can
	 * be added before building.
	 */
	public interface ListenerStep {
		ParamStep listener(Listener<?> listener);
		Request2 build();
	}
	
	public interface ParamStep {
		ParamStep header(String name, String value);
		ParamStep headers(Map<String, String> headers);
		Request2 build();
	}
	
	/**
	 * Six verbs; the builder has dedicated shortcuts only for GET, POST, PUT and DELETE.
	 */
	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD, PATCH,
	}
}
