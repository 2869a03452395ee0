/*
 * Video frame for VideoSendThread, whose key-frame flag goes to sendvideo along with the copied
 * data and timestamp.
 */
package com.le.share.streaming.rtmp;

final class VideoPacket extends RtmpPacket {
    public boolean keyFrame;

    public VideoPacket(RtmpPublisher publisher, byte[] data, int size,
            boolean keyFrame, int timestamp) {
        super(publisher, data, size, timestamp);
        this.keyFrame = keyFrame;
    }
}
