package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the closed analytics SDK: it sends nothing and only logs what it is given.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "page start " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
