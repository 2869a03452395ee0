/*
 * Blocking client that turns each HTTP verb into a Volley request built by createRequest. It
 * queues the request and waits on a RequestFuture for at most the configured timeout. Overloads
 * without headers pass null headers, and GET, DELETE and HEAD pass a null body. Interruption,
 * timeout and Volley failures are each rethrown as an HttpException.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import io.teldalio.common.http.BlockingClient;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.HttpException;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 使用 Volley 请求阻塞式的请求.
 */
class VolleyBlockingClient extends VolleyClientSupport implements BlockingClient {
  /**
   * Timeout in milliseconds, applied separately to each request's wait.
   */
  private long timeout;

  VolleyBlockingClient(Converter converter, RequestQueue queue, long timeout) {
    super(converter, queue);
    this.timeout = timeout;
  }

  private <T> T doRequest(int method, String url, Map<String, String> headers, Object param,
      Type responseType) throws HttpException {
    // The future acts as both success and error listener. Linking it to the request with
    // setRequest lets cancelling the future cancel the queued request.
    RequestFuture<T> future = RequestFuture.newFuture();
    Request<T> request = createRequest(method, url, headers, param, responseType, future, future);
    future.setRequest(request);
    queue.add(request);
    try {
      // With a timeout of 10000, the caller blocks for up to ten seconds and then gets
      // TIMEOUT_ERROR.
      return future.get(timeout, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      throw new HttpException(ErrorType.INTERRUPTED_ERROR, e);
    } catch (TimeoutException e) {
      throw new HttpException(ErrorType.TIMEOUT_ERROR, e);
    } catch (ExecutionException e) {
      // A Volley failure arrives wrapped in ExecutionException; ErrorUtils maps its cause to the
      // matching ErrorType.
      throw ErrorUtils.toInvocationError(e);
    }
  }

  @Override public <T> T get(String url, Map<String, String> headers, Type type)
      throws HttpException {
    return doRequest(Request.Method.GET, url, headers, null, type);
  }

  @Override public <T> T post(String url, Map<String, String> headers, Object param, Type type)
      throws HttpException {
    return doRequest(Request.Method.POST, url, headers, param, type);
  }

  @Override public <T> T delete(String url, Map<String, String> headers, Type type)
      throws HttpException {
    return doRequest(Request.Method.DELETE, url, headers, null, type);
  }

  @Override public <T> T head(String url, Map<String, String> headers, Type type)
      throws HttpException {
    return doRequest(Request.Method.HEAD, url, headers, null, type);
  }

  @Override public <T> T put(String url, Map<String, String> headers, Object param, Type type)
      throws HttpException {
    return doRequest(Request.Method.PUT, url, headers, param, type);
  }

  @Override public <T> T patch(String url, Map<String, String> headers, Object param, Type type)
      throws HttpException {
    return doRequest(Request.Method.PATCH, url, headers, param, type);
  }

  @Override public <T> T get(String url, Type type) throws HttpException {
    return doRequest(Request.Method.GET, url, null, null, type);
  }

  @Override public <T> T post(String url, Object param, Type type) throws HttpException {
    return doRequest(Request.Method.POST, url, null, param, type);
  }

  @Override public <T> T delete(String url, Type type) throws HttpException {
    return doRequest(Request.Method.DELETE, url, null, null, type);
  }

  @Override public <T> T head(String url, Type type) throws HttpException {
    return doRequest(Request.Method.HEAD, url, null, null, type);
  }

  @Override public <T> T put(String url, Object param, Type type) throws HttpException {
    return doRequest(Request.Method.PUT, url, null, param, type);
  }

  @Override public <T> T patch(String url, Object param, Type type) throws HttpException {
    return doRequest(Request.Method.PATCH, url, null, param, type);
  }
}
