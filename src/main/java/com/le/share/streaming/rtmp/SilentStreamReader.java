/*
 * A BaseStreamReader whose worker thread has an empty body, so start launches a thread that
 * returns at once. stop closes the input stream, interrupts and joins that thread, then clears it
 * so that start can launch another.
 */
package com.le.share.streaming.rtmp;

import java.io.IOException;

public final class SilentStreamReader extends BaseStreamReader implements Runnable {
    private Thread thread;

    static {
        int[] table = {95, 103, 118, 134, 148, 159, 204, 244};
    }

    @Override
    public final void start() {
        // Only one thread at a time; a repeated call while the field is set does nothing.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    @Override
    public final void stop() {
        if (this.thread != null) {
            try {
                // Closes the stream even though run never reads it, so setInputStream must have
                // supplied one before stop.
                this.input.close();
            } catch (IOException e) {
            }
            this.thread.interrupt();
            try {
                this.thread.join();
            } catch (InterruptedException e2) {
            }
            this.thread = null;
        }
    }

    @Override
    public final void run() {
    }
}
