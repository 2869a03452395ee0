/*
 * Holds one size-and-timestamp sample for the BitrateMonitor windows; the monitor argument is not
 * stored.
 */
package com.le.share.streaming.rtmp;

final class FrameRecord {
    int size;
    long timestamp;

    public FrameRecord(BitrateMonitor bitrateMonitor, int size, long timestamp) {
        this.size = size;
        this.timestamp = timestamp;
    }
}
