/*
 * Callbacks raised by RtmpPublisher: the drop reports carry frame count, bytes and delay, and
 * onRtmpError receives RTMP_ERROR_SENDING_DATA after repeated send failures.
 */
package com.le.share.streaming.rtmp;

public interface RtmpPublisherListener {
    void onAudioFramesDropped(int frameCount, long byteCount, long delayMs);

    void onFirstVideoFramePushed();

    void onRtmpConnected(boolean success);

    void onRtmpDisconnected();

    void onRtmpError(int errorCode);

    void onRtmpStarted(boolean success);

    void onRtmpStopped();

    void onVideoFramesDropped(int frameCount, long byteCount, long delayMs);
}
