/*
 * Sets up the app's shared Volley-based HTTP client. It holds two static instances, a Gson
 * converter that other classes reuse, and a bitmap LRU cache measured in bytes. Requests go
 * through whatever queue RequestQueueHolder holds, so that queue must be set before any request
 * runs. Each listener client made by newListenerClient uses this object as its Volley retry
 * policy, which gives a 10-second timeout with no retries.
 */
package com.ralreren.camera.api2;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import io.teldalio.common.http.ClientProvider;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.http.volley.VolleyClients;

public class ApiClient extends VolleyClients implements RetryPolicy {

    /**
     * Two separate instances with the same configuration, so getDefaultClient and
     * getListenerClient return different objects that behave alike.
     */
    private static ClientProvider defaultClient;
    private static ClientProvider listenerClient;
    /**
     * Public so HttpClientHolder can reuse it. Reading it from there triggers this class's static
     * block first, so the converter is already set.
     */
    public static Converter dataConverter;

    private static LruCache bitmapCache;


    static {
        defaultClient = new ApiClient();
        listenerClient = new ApiClient();
        dataConverter = new GsonDataConverter(new Gson());
        // sizeOf returns each bitmap's byte count, so this limit counts bytes. A 256 MB heap
        // allows 16 MB of bitmaps.
        bitmapCache = new LruCache<String, Bitmap>((int) Runtime.getRuntime().maxMemory() / 16) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static ClientProvider getDefaultClient() {
        return defaultClient;
    }

    public static ClientProvider getListenerClient() {
        return listenerClient;
    }

    @Override
    protected Converter getDataConverter() {
        return dataConverter;
    }

    @Override
    protected RequestQueue getRequestQueue() {
        // Returns null until RequestQueueHolder.setRequestQueue has been called.
        return RequestQueueHolder.getRequestQueue();
    }

    @Override
    protected LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    @Override
    protected long getTimeout() {
        return 30000;
    }

    @Override
    public ListenerClient newListenerClient() {
        ListenerClient listenerClient = super.newListenerClient();
        // Installs this object as the retry policy, so the three RetryPolicy methods below govern
        // every listener request.
        listenerClient.setRetryPolicy(this);
        return listenerClient;
    }

    @Override
    public int getCurrentTimeout() {
        // Volley reads this as the timeout for each attempt, in milliseconds.
        return 10000;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // With a retry count of zero, rethrowing here sends the first failure straight to the
        // request's error listener.
        throw error;
    }
}
