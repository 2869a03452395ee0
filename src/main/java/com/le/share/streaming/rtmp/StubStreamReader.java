/*
 * A BaseStreamReader with an empty run body: start launches a thread that ends immediately, and
 * stop closes the input, interrupts and joins that thread, then resets it for a later start.
 */
package com.le.share.streaming.rtmp;

import java.io.IOException;

public final class StubStreamReader extends BaseStreamReader implements Runnable {
    private Thread thread;

    @Override
    public final void start() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    @Override
    public final void stop() {
        // Needs the input set through setInputStream, since it is closed before the join.
        if (this.thread != null) {
            try {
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
