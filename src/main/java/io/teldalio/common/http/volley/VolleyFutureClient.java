/*
 * Turns each HTTP verb into a java.util.concurrent.Future backed by Volley's RequestFuture. Every
 * public overload passes the matching Volley method constant into doRequest. The short overloads
 * pass null headers, and GET, DELETE and HEAD pass a null body. doRequest builds the request
 * through the inherited createRequest, with the future as both the success and the error listener,
 * and then enqueues it. Callers block on Future.get to receive the converted response or the
 * failure.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import io.teldalio.common.http.Converter;
import io.teldalio.common.http.FutureClient;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * implement of {@link FutureClient} interface,use volley-future-ability as another type of asynchronous http loading.
 */
class VolleyFutureClient extends VolleyClientSupport implements FutureClient {

    VolleyFutureClient(Converter converter, RequestQueue queue) {
        super(converter, queue);
    }

    /**
     * Returns before the network call finishes; the future completes when Volley delivers either
     * callback.
     */
    private <T> Future<T> doRequest(int method, String url, Map<String, String> headers, Object body, Type responseType) {
        RequestFuture<T> future = RequestFuture.newFuture();
        // The future is passed twice because RequestFuture implements both Volley's response
        // listener and its error listener, so it captures either the result or the VolleyError.
        Request request = createRequest(method, url, headers, body, responseType, future, future);
        // Linking the request before it is queued lets Future.cancel reach the Volley request even
        // if the caller cancels straight away.
        future.setRequest(request);
        queue.add(request);
        return future;
    }

    @Override
    public <T> Future<T> get(String url, Map<String, String> headers, Type responseType) {
        return doRequest(Request.Method.GET, url, headers, null, responseType);
    }

    @Override
    public <T> Future<T> post(String url, Map<String, String> headers, Object body, Type responseType) {
        return doRequest(Request.Method.POST, url, headers, body, responseType);
    }

    @Override
    public <T> Future<T> delete(String url, Map<String, String> headers, Type responseType) {
        return doRequest(Request.Method.DELETE, url, headers, null, responseType);
    }

    @Override
    public <T> Future<T> head(String url, Map<String, String> headers, Type responseType) {
        return doRequest(Request.Method.HEAD, url, headers, null, responseType);
    }

    @Override
    public <T> Future<T> put(String url, Map<String, String> headers, Object body, Type responseType) {
        return doRequest(Request.Method.PUT, url, headers, body, responseType);
    }

    @Override
    public <T> Future<T> patch(String url, Map<String, String> headers, Object body, Type responseType) {
        return doRequest(Request.Method.PATCH, url, headers, body, responseType);
    }

    /**
     * Header-less overloads hand null headers to createRequest.
     */
    @Override
    public <T> Future<T> get(String url, Type responseType) {
        return doRequest(Request.Method.GET, url, null, null, responseType);
    }

    @Override
    public <T> Future<T> post(String url, Object body, Type responseType) {
        return doRequest(Request.Method.POST, url, null, body, responseType);
    }

    @Override
    public <T> Future<T> delete(String url, Type responseType) {
        return doRequest(Request.Method.DELETE, url, null, null, responseType);
    }

    @Override
    public <T> Future<T> head(String url, Type responseType) {
        return doRequest(Request.Method.HEAD, url, null, null, responseType);
    }

    @Override
    public <T> Future<T> put(String url, Object body, Type responseType) {
        return doRequest(Request.Method.PUT, url, null, body, responseType);
    }

    @Override
    public <T> Future<T> patch(String url, Object body, Type responseType) {
        return doRequest(Request.Method.PATCH, url, null, body, responseType);
    }
}
