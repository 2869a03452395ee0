package com.lecloud.skin.widget;

import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the closed player skin's live time-shift controller (obfuscated name g): the seek
 * bars it drives (c), the live clock in seconds (b) and the time-shift offset in seconds (e, at
 * most 0).
 */
public class g {

    public final List<SeekBar> c = new ArrayList<>();
    public long b;
    public long e;

    /** The clock's current time in seconds. */
    public long b() {
        return System.currentTimeMillis() / 1000;
    }

    /** Shifts playback to the given offset. */
    public void a(long offset) {
        e = offset;
    }
}
