/*
 * Holds a scale factor starting at 1.0; the second constructor delegates without using its byte
 * argument.
 */
package com.le.share.streaming.rtmp;

final class StreamScale {
    public float scale;

    private StreamScale(RtmpPublisher rtmpPublisher) {
        this.scale = 1.0f;
    }

    StreamScale(RtmpPublisher rtmpPublisher, byte ignored) {
        this(rtmpPublisher);
    }
}
