/*
 * Writes info lines under the tag TeLog, and String.valueOf turns a null message into "null".
 */
package com.le.common.utils;

import android.util.Log;

/**
 * Logcat shorthand for the recorder code.
 */
public final class TeLog {

    public static void i(String msg) {
        Log.i("TeLog", String.valueOf(msg));
    }
}
