/*
 * Common base for the stream readers: holds the input stream, a timestamp and a delay setting, and
 * leaves start and stop to subclasses. The constructor seeds timestamp with a random int.
 */
package com.le.share.streaming.rtmp;

import java.io.InputStream;
import java.util.Random;

public abstract class BaseStreamReader {
    protected InputStream input = null;
    protected long timestamp = 0;
    protected int delayMs = 0;

    public BaseStreamReader() {
        new Random().nextInt();
        this.timestamp = (long) new Random().nextInt();
    }

    public abstract void start();

    public final void setInputStream(InputStream input) {
        this.input = input;
    }

    public abstract void stop();

    public final void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }
}
