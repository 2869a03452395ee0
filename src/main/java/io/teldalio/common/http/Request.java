/*
 * Describes one HTTP call (method, URL, headers, optional body, the Type the response should be
 * read as, its encoding and a callback listener) and passes those fields to a ListenerClient
 * through a verb method that returns a Cancelable. The nested Builder writes straight into a
 * Request and checks the required fields in build(). The nested interfaces describe a staged
 * sequence of verb, URL, response type, listener and headers, but Builder does not implement them.
 */
package io.teldalio.common.http;

import io.teldalio.common.Cancelable;
import io.teldalio.common.utils.UrlBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Request {
    private Object client;
    private Method method;
    private String url;
    /**
     * Starts empty and mutable; getHeaders returns this same map, so a caller's changes alter the
     * request.
     */
    private Map<String, String> headers = new HashMap<>();
    private Object requestBody;
    private Type responseType;
    /**
     * No Builder method sets this, so it stays UTF-8 unless other code changes it.
     */
    private String responseEncoding = "UTF-8";
    private Listener<?> listener;

    public String getUrl() {
        return url;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Type getResponseType() {
        return responseType;
    }

    public String getResponseEncoding() {
        return responseEncoding;
    }

    public Listener<?> getListener() {
        return listener;
    }

    public Method getMethod() {
        return method;
    }

    public Object getClient() {
        return client;
    }

    /**
     * Each verb method calls the matching client method whatever the stored method field holds;
     * get, delete and head do not pass the body.
     */
    public Cancelable get(ListenerClient client) {
        return client.get(url, headers, responseType, listener);
    }

    public Cancelable post(ListenerClient client) {
        return client.post(url, headers, requestBody, responseType, listener);
    }

    public Cancelable put(ListenerClient client) {
        return client.put(url, headers, requestBody, responseType, listener);
    }

    public Cancelable delete(ListenerClient client) {
        return client.delete(url, headers, responseType, listener);
    }

    public Cancelable head(ListenerClient client) {
        return client.head(url, headers, responseType, listener);
    }

    public Cancelable patch(ListenerClient client) {
        return client.patch(url, headers, requestBody, responseType, listener);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Wraps the given instance rather than a copy, so builder calls change that existing Request.
     */
    public static Builder newBuilder(Request request) {
        return new Builder(request);
    }

    public enum Method {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        PATCH
    }

    public interface Operation {
        From delete();

        From get();

        To post(Object body);

        To put(Object body);
    }

    public interface From {
        Want from(UrlBuilder url);

        Want from(String url);
    }

    public interface To {
        Want to(UrlBuilder url);

        Want to(String url);
    }

    public interface Want {
        Listen want(Type responseType);
    }

    public interface Listen {
        Request build();

        Head listen(Listener<?> listener);
    }

    public interface Head {
        Request build();

        Head header(String key, String value);

        Head headers(Map<String, String> headers);
    }

    public static class Builder {
        /**
         * build returns this same object, so builder calls made after build still modify the
         * returned Request.
         */
        private Request request;

        public Builder() {
            request = new Request();
        }

        public Builder(Request request) {
            this.request = request;
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder url(UrlBuilder url) {
            // The URL string is taken now, so later changes to the UrlBuilder do not reach this
            // request.
            request.url = url.build();
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Merges into the existing map: a key already present is overwritten by the new value,
            // and a null map makes HashMap.putAll throw NullPointerException.
            request.headers.putAll(headers);
            return this;
        }

        public Builder header(String key, String value) {
            request.headers.put(key, value);
            return this;
        }

        public Builder get() {
            request.method = Method.GET;
            return this;
        }

        public Builder post(Object body) {
            request.method = Method.POST;
            request.requestBody = body;
            return this;
        }

        public Builder put(Object body) {
            request.method = Method.PUT;
            request.requestBody = body;
            return this;
        }

        public Builder delete() {
            request.method = Method.DELETE;
            return this;
        }

        public Builder want(Type responseType) {
            request.responseType = responseType;
            return this;
        }

        /**
         * The only builder method that can set HEAD or PATCH.
         */
        public Builder method(Method method) {
            request.method = method;
            return this;
        }

        public Builder requestBody(Object body) {
            request.requestBody = body;
            return this;
        }

        public Builder listen(Listener<?> listener) {
            request.listener = listener;
            return this;
        }

        public Request build() {
            // The checks run in order and only the first missing field is reported; for example, a
            // POST with only a URL fails on the response type before its missing body is noticed.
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
            // GET, DELETE and HEAD may carry a null body, but a PATCH set through method() without
            // requestBody fails here.
            if ((request.method == Method.POST || request.method == Method.PUT
                    || request.method == Method.PATCH) && request.requestBody == null) {
                throw new NullPointerException("requestBody of request must be set!");
            }
            return request;
        }
    }
}
