/*
 * Static holder for two Volley request queues, a general one and one for polling, each null until
 * its setter is called. The fields are volatile, so a queue set on one thread is seen by readers
 * on other threads.
 */
package com.ralreren.camera.http;

import com.android.volley.RequestQueue;

/*
 * Description: volley 中获取queue 的一个持有类
 */
public class VolleyQueueHolder {

    private static volatile RequestQueue queue;

    private static volatile RequestQueue queueForPolling;

    public static RequestQueue getQueue() {
        return queue;
    }

    public static void set(RequestQueue queue){
        VolleyQueueHolder.queue = queue;
    }

    public static RequestQueue getQueueForPolling() {
        return queueForPolling;
    }

    public static void setForPolling(RequestQueue queue){
        VolleyQueueHolder.queueForPolling = queue;
    }

}
