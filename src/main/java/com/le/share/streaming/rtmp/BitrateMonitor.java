/*
 * Estimates bitrate and frame rate from sliding windows of timestamped samples, which
 * RtmpPublisher feeds after each successful direct send. addBytes keeps a 5000 ms window of sizes
 * and addFrame a 3000 ms window of frame records. Once a window spans its full length, each call
 * drops the oldest record and recomputes the rate. Results go to static fields, so every instance
 * writes the same values that the static getters read; reset zeroes them.
 */
package com.le.share.streaming.rtmp;

import java.util.LinkedList;

public final class BitrateMonitor {
    /**
     * Static and shared by all monitors, so the latest computation from any instance wins.
     */
    private static long bitrate = 0;
    private static long frameRate = 0;
    private int frameCount;
    private int byteCount;
    private int windowMs;
    private LinkedList byteWindow;
    private LinkedList frameWindow;

    public static long getBitrate() {
        return bitrate;
    }

    public static long getFrameRate() {
        return frameRate;
    }

    public BitrateMonitor() {
        this.frameCount = 0;
        this.byteCount = 0;
        this.windowMs = 5000;
        this.byteWindow = new LinkedList();
        this.frameWindow = new LinkedList();
    }

    public final synchronized void reset() {
        bitrate = 0;
        this.byteWindow.clear();
        this.frameWindow.clear();
        this.byteCount = 0;
        this.frameCount = 0;
        frameRate = 0;
    }

    /**
     * While the span from the oldest record is under the window, the call only accumulates.
     * Example: 625000 bytes held after removal over a 5000 ms span give 625000*8/5 = 1000000 bits
     * per second. Each call removes at most one record.
     */
    public final synchronized void addBytes(int count, long timestamp) {
        FrameRecord rec = new FrameRecord(this, count, timestamp);
        long timeRange;
        if (!this.byteWindow.isEmpty()) {
            FrameRecord first = (FrameRecord) this.byteWindow.getFirst();
            timeRange = timestamp - first.timestamp;
            if (timeRange < ((long) this.windowMs)) {
                this.byteWindow.addLast(rec);
                this.byteCount += count;
            } else {
                this.byteWindow.addLast(rec);
                this.byteCount += count;
                this.byteCount -= first.size;
                this.byteWindow.removeFirst();
                bitrate = (long) ((this.byteCount << 3) / (((double) timeRange) / 1000.0d));
            }
        } else if (timestamp < ((long) this.windowMs)) {
            this.byteWindow.addLast(rec);
            this.byteCount += count;
        } else {
            this.byteWindow.addLast(rec);
            this.byteCount += count;
            bitrate = (long) ((this.byteCount << 3) / (((double) timestamp) / 1000.0d));
        }
    }

    /**
     * Same scheme over 3000 ms; for example, 90 counted frames over a 3000 ms span give 30. In the
     * full-window branch the count is neither raised nor lowered, so the rate divides the count
     * accumulated so far by the current span.
     */
    public final synchronized void addFrame(long timestamp) {
        FrameRecord rec = new FrameRecord(this, 1, timestamp);
        long timeRange;
        if (!this.frameWindow.isEmpty()) {
            timeRange = timestamp - ((FrameRecord) this.frameWindow.getFirst()).timestamp;
            if (timeRange < 3000) {
                this.frameWindow.addLast(rec);
                this.frameCount++;
            } else {
                this.frameWindow.addLast(rec);
                this.frameWindow.removeFirst();
                frameRate = (long) (((double) this.frameCount) / (((double) timeRange) / 1000.0d));
            }
        } else if (timestamp < 3000) {
            this.frameWindow.addLast(rec);
            this.frameCount++;
        } else {
            this.frameWindow.addLast(rec);
            this.frameCount++;
            frameRate = (long) (((double) this.frameCount) / (((double) timestamp) / 1000.0d));
        }
    }
}
