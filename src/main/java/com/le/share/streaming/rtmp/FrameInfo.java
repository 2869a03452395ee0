package com.le.share.streaming.rtmp;

/**
 * Sent as the message obj for handler codes 4 and 5.
 */
final class FrameInfo {
    public int length;
    public long timestamp;
    public int frameType;

    public FrameInfo(RtmpPublisher rtmpPublisher, int length, long timestamp,
            int frameType) {
        this.length = length;
        this.timestamp = timestamp;
        this.frameType = frameType;
    }
}
