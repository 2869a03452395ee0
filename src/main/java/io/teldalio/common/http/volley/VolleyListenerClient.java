/*
 * Sends HTTP requests through Volley and reports each outcome to the caller's Listener. Every verb
 * overload, and send, go through doRequest. doRequest wraps the Listener in a ListenerAdapter,
 * builds the request with the inherited createRequest, applies the optional retry policy and
 * enqueues the request. It returns a Cancellable tied to that request. send first maps the
 * Request2 method enum to a Volley method constant. The retry policy is read as each request is
 * built, so a change affects only requests sent afterwards.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.http.Request2;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * implement of {@link ListenerClient} interface,use listeners' concept of Volley.
 * support {@link Listener} as its callback,normally work as a asynchronous http loading.
 */
class VolleyListenerClient extends VolleyClientSupport implements ListenerClient {
    /**
     * Null means requests keep the retry policy Volley gives them by default; the field is set
     * through the three-argument constructor or setRetryPolicy.
     */
    private RetryPolicy retryPolicy;

    VolleyListenerClient(Converter converter, RequestQueue queue) {
        super(converter, queue);
    }

    /**
     * Stores a policy that is applied to each request this client builds, unless it is later
     * replaced.
     */
    VolleyListenerClient(Converter converter, RequestQueue queue, RetryPolicy retryPolicy) {
        this(converter, queue);
        this.retryPolicy = retryPolicy;
    }

    private <T> Cancellable doRequest(int method, String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
       
       // we need use our listener here,so an adapter of listener is needed
        final ListenerAdapter<T> volleyListener = new ListenerAdapter<T>(listener);
        
        // The same adapter is passed as both the success and the error listener, so one object
        // routes both outcomes to the caller's Listener.
        final Request request = createRequest(method, url, headers, body, responseType, volleyListener, volleyListener);
       
        // Set before the request is queued, so the dispatcher sees it from the first attempt.
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        queue.add(request);
        // cancel asks Volley to cancel the request and reports true even if the request has
        // already completed.
        return new Cancellable() {
            @Override
            public boolean cancel() {
                request.cancel();
                return true;
            }
        };
    }

    @Override
    public Cancellable send(Request2 request) {
        // A null method fails fast with a NullPointerException before any request is built.
        if (request.getMethod() == null) {
            throw new NullPointerException("method of request must not be null!");
        }
        Integer method = toVolleyMethod(request.getMethod());
        // toVolleyMethod returns null for any enum constant outside the six mapped verbs, and that
        // null is rejected here.
        if (method == null) {
            throw new RuntimeException("method of request is not valid!");
        }
        return doRequest(method, request.getUrl(), request.getHeaders(), request.getBody(), request.getResponseType(), request.getListener());
    }

    /**
     * Maps Request2.HttpMethod to Volley's Request.Method ints, for example PATCH to
     * Request.Method.PATCH; the boxed Integer lets null mean unsupported.
     */
    private Integer toVolleyMethod(Request2.HttpMethod method) {
        Integer volleyMethod;
        switch (method) {
            case GET:
                volleyMethod = Request.Method.GET;
                break;
            case POST:
                volleyMethod = Request.Method.POST;
                break;
            case PUT:
                volleyMethod = Request.Method.PUT;
                break;
            case DELETE:
                volleyMethod = Request.Method.DELETE;
                break;
            case HEAD:
                volleyMethod = Request.Method.HEAD;
                break;
            case PATCH:
                volleyMethod = Request.Method.PATCH;
                break;
            default:
                volleyMethod = null;
        }
        return volleyMethod;
    }

    @Override
    public <T> Cancellable get(String url, Map<String, String> headers, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.GET, url, headers, null, responseType, listener);
    }

    @Override
    public <T> Cancellable post(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.POST, url, headers, body, responseType, listener);
    }

    @Override
    public <T> Cancellable delete(String url, Map<String, String> headers, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.DELETE, url, headers, null, responseType, listener);
    }

    @Override
    public <T> Cancellable head(String url, Map<String, String> headers, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.HEAD, url, headers, null, responseType, listener);
    }

    @Override
    public <T> Cancellable put(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PUT, url, headers, body, responseType, listener);
    }

    @Override
    public <T> Cancellable patch(String url, Map<String, String> headers, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PATCH, url, headers, body, responseType, listener);
    }

    /**
     * Short overloads pass null headers; GET, DELETE and HEAD also pass a null body.
     */
    @Override
    public <T> Cancellable get(String url, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.GET, url, null, null, responseType, listener);
    }

    @Override
    public <T> Cancellable post(String url, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.POST, url, null, body, responseType, listener);
    }

    @Override
    public <T> Cancellable delete(String url, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.DELETE, url, null, null, responseType, listener);
    }

    @Override
    public <T> Cancellable head(String url, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.HEAD, url, null, null, responseType, listener);
    }

    @Override
    public <T> Cancellable put(String url, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PUT, url, null, body, responseType, listener);
    }

    @Override
    public <T> Cancellable patch(String url, Object body, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PATCH, url, null, body, responseType, listener);
    }

    /**
     * Replaces the policy for later doRequest calls; requests already queued keep the policy
     * applied when they were built.
     */
    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /**
     * Bridges Volley's callbacks to Listener. Successes go straight to onSuccess, and a
     * VolleyError is converted by ErrorUtils.toInvocationError before onError.
     */
    private static class ListenerAdapter<T> implements CombinedListener<T> {
        private Listener<T> adaptee;

        public ListenerAdapter(Listener<T> listener) {
            this.adaptee = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            adaptee.onError(ErrorUtils.toInvocationError(error));
        }

        @Override
        public void onResponse(T response) {
            adaptee.onSuccess(response);
        }
    }
}
