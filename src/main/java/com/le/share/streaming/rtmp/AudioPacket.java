/*
 * Audio frame for AudioSendThread, holding a private copy of buf's first len bytes.
 */
package com.le.share.streaming.rtmp;

final class AudioPacket extends RtmpPacket {
    public AudioPacket(RtmpPublisher rtmpPublisher, byte[] buf, int len,
            int timestamp) {
        super(rtmpPublisher, buf, len, timestamp);
    }
}
