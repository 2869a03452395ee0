/*
 * Configures the app's Volley-based HTTP clients: two shared creators, one general and one for
 * polling. Both parse responses with the shared logging Gson converter, send through the queue
 * stored in VolleyQueueHolder, and cache bitmaps in a memory-sized LruCache. Each listener client
 * they make gets the creator itself as its retry policy.
 */
package com.ralreren.camera.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import io.teldalio.common.http.ClientCreator;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.http.volley.VolleyClients;

/*
 * Description: app级别的HttpClientCreator
 */
public class AppHttpClientCreator extends VolleyClients implements RetryPolicy{
    private static ClientCreator instance = new AppHttpClientCreator();
    private static ClientCreator instanceForPolling = new AppHttpClientCreator();

    public static Converter converter = new GsonConverterDelegate(new Gson());
    /**
     * The budget is counted in bytes, because sizeOf returns each bitmap's byte count; with a 64
     * MiB heap limit it holds up to 4 MiB of bitmaps.
     */
    private static LruCache cache = new LruCache<String, Bitmap>(Long.valueOf(Runtime.getRuntime().maxMemory()).intValue()/16) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ClientCreator getInstance(){
        return instance;
    }

    public static ClientCreator getInstanceForPolling(){
        return instanceForPolling;
    }

    @Override
    protected Converter getDataConverter() {
        return converter;
    }

    @Override
    protected RequestQueue getRequestQueue() {
        // The queue is null until VolleyQueueHolder.set has been called, so it must be stored
        // before any request is sent.
        return VolleyQueueHolder.getQueue();
    }

    @Override
    protected LruCache<String, Bitmap> getBitmapCache() {
        return cache;
    }

    @Override
    protected long getTimeout() {
        return 30*1000;
    }

    @Override
    public ListenerClient newListenerClient() {
        ListenerClient client = super.newListenerClient();
        // The per-request policy gives a 10 second timeout and zero retries, and retry rethrows
        // the error, so any failure ends the request at once.
        client.setRetryPolicy(this);
        return client;
    }

    @Override
    public int getCurrentTimeout() {
        return 10*1000;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        throw error;
    }

}
