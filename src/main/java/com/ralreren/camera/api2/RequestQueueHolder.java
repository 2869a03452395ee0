/*
 * Static slots for two Volley queues, general and image. Nothing here creates them, so both
 * getters return null until the matching setter runs.
 */
package com.ralreren.camera.api2;

import com.android.volley.RequestQueue;

public class RequestQueueHolder {
    /**
     * volatile so that a queue set on one thread is visible to request code on other threads.
     */
    private volatile static RequestQueue requestQueue;

    private volatile static RequestQueue imageRequestQueue;


    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void setRequestQueue(RequestQueue requestQueue) {
        RequestQueueHolder.requestQueue = requestQueue;
    }

    public static RequestQueue getImageRequestQueue() {
        return imageRequestQueue;
    }

    public static void setImageRequestQueue(RequestQueue imageRequestQueue) {
        RequestQueueHolder.imageRequestQueue = imageRequestQueue;
    }
}
