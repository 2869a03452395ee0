/*
 * Shared base for the Volley clients: it holds the converter and request queue and builds the
 * request for a call. createRequest chooses a FormBodyRequest when the param is a FormBody and a
 * JsonBodyRequest otherwise. Both listeners are passed through unchanged.
 */
package io.teldalio.common.http.volley;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import io.teldalio.common.http.Converter;

import java.lang.reflect.Type;
import java.util.Map;

abstract class VolleyClientSupport {
  protected Converter converter;
  protected RequestQueue queue;

  VolleyClientSupport(Converter converter, RequestQueue queue) {
	this.converter = converter;
	this.queue = queue;
  }

  @NonNull
  protected <T> Request<T> createRequest(int method, String url, Map<String, String> headers,
      Object param, Type responseType, Response.Listener listener, Response.ErrorListener e) {
	Request<T> request;
	// A null param fails instanceof, so calls without a body use JsonBodyRequest.
	if (param instanceof FormBody) {
	  request = new FormBodyRequest<T>(method, url, headers, (FormBody) param, listener, e, responseType,
		  converter);
	} else {
	  request = new JsonBodyRequest<T>(method, url, headers, param, listener, e, responseType, converter);
	}
	return request;
  }
}
