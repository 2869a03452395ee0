/*
 * Stores the SystemClock.elapsedRealtime reading, in milliseconds since boot, each time a() or
 * reset() is called.
 */
package com.android.b.a.a;

import android.os.SystemClock;

/**
 * The publisher's stream clock: a() starts it, reset() restarts it.
 */
public class a_2 {

    private long start;

    public void a() {
        start = SystemClock.elapsedRealtime();
    }

    public void reset() {
        a();
    }
}
