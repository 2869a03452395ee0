/*
 * Carries a frame count, byte count and delay in the obj of the dropped-frame messages (what 4 and
 * 5) that PublisherHandler forwards.
 */
package com.le.share.streaming.rtmp;

final class FrameInfo {
    public int frames;
    public long bytes;
    public int delay;

    public FrameInfo(RtmpPublisher rtmpPublisher, int frames, long bytes,
            int delay) {
        this.frames = frames;
        this.bytes = bytes;
        this.delay = delay;
    }
}
