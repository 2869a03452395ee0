/*
 * Counters for sent bytes, dropped, queued and skipped frames, and frames seen. Every method is
 * synchronized on the instance, so sender threads can update the counters while other threads read
 * them. The send threads add each sent packet's length to the queued counter, and the handler
 * resets the counters when streaming starts.
 */
package com.le.share.streaming.rtmp;

/** Holds various stats about the streamer */
public final class StreamStats {
    private int sentBytes = 0;
    private int droppedFrames = 0;
    private int queuedFrames = 0;
    private int skippedFrames = 0;
    private int frameCount = 0;

    /** Clear back to initial state */
    public synchronized void reset() {
        sentBytes = 0;
        droppedFrames = 0;
        queuedFrames = 0;
        skippedFrames = 0;
        frameCount = 0;
    }

    public synchronized void addSentBytes(int b) { sentBytes += b; }
    public synchronized int getSentBytes() { return sentBytes; }

    public synchronized void addDroppedFrames(int d) { droppedFrames += d; }
    public synchronized int getDroppedFrames() { return droppedFrames; }

    public synchronized void addQueuedFrames(int q) { queuedFrames += q; }
    public synchronized int getQueuedFrames() { return queuedFrames; }

    public synchronized void addSkippedFrames(int s) { skippedFrames += s; }
    public synchronized int getSkippedFrames() { return skippedFrames; }

    public synchronized void incrementFrameCount(int c) { frameCount++; }
    public synchronized int getFrameCount() { return frameCount; }
}
