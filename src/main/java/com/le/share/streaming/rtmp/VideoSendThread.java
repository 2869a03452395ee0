/*
 * Drains the publisher's shared video queue on its own thread, sending each packet through the
 * static sendvideo call while streaming and discarding it otherwise. Each attempt stops timing for
 * the packet's timestamp. A success updates stats and bitrate monitoring, resets the shared error
 * counter and fires the first-frame callback once per session. After more than 50 consecutive
 * failures across both sender threads, the listener is told once. shutdown stops the loop and
 * waits up to a second.
 */
package com.le.share.streaming.rtmp;

import com.le.common.utils.LeLogUtils;
import com.le.common.utils.TimingTracker;

final class VideoSendThread extends Thread {
    private RtmpPublisher publisher = null;
    /**
     * Checked once per loop pass, so after shutdown the thread ends once its current send or 50 ms
     * sleep completes.
     */
    private boolean running = true;

    public VideoSendThread(RtmpPublisher rtmpPublisher) {
        this.publisher = rtmpPublisher;
    }

    public final void shutdown() {
        this.running = false;
        this.publisher.bitrateMonitor.reset();
        try {
            join(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        super.run();
        while (this.running) {
            int size;
            synchronized (this.publisher.videoQueue) {
                size = this.publisher.videoQueue.size();
            }
            if (size <= 0) {
                try {
                    sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                VideoPacket videoPacket;
                synchronized (this.publisher.videoQueue) {
                    // Rechecked under the lock because the queue may be emptied after the size
                    // check, for example by the stop handler's clear.
                    if (this.publisher.videoQueue.isEmpty()) {
                        continue;
                    }
                    videoPacket = (VideoPacket) this.publisher.videoQueue.remove();
                }
                if (this.publisher.status != RtmpStatus.RTMP_STATUS_STREAMING) {
                    new StringBuilder("VideoThread: Invalid status ").append(this.publisher.status);
                } else {
                    int sendvideo = RtmpPublisher.sendvideo(videoPacket.data, videoPacket.length, videoPacket.keyFrame, videoPacket.timestamp);
                    // Runs after every send attempt, whatever its result, keyed by the packet
                    // timestamp.
                    TimingTracker.stopTiming(videoPacket.timestamp);
                    if (sendvideo != 1) {
                        this.publisher.errorCount = this.publisher.errorCount + 1;
                    } else {
                        // Adds one per successful packet, while the packet's length goes to the
                        // queued counter.
                        this.publisher.stats.addSentBytes(1);
                        this.publisher.stats.addQueuedFrames(videoPacket.length);
                        this.publisher.bitrateMonitor.addBytes(videoPacket.length, videoPacket.timestamp);
                        this.publisher.bitrateMonitor.addFrame(videoPacket.timestamp);
                        this.publisher.errorCount = 0;
                        // dropCount is 0 right after a start, so the callback fires once and
                        // setting it to 1 keeps it from firing again.
                        if (this.publisher.dropCount == 0 && this.publisher.listener != null) {
                            this.publisher.listener.onFirstVideoFramePushed();
                            this.publisher.dropCount = 1;
                        }
                    }
                    // Shared with the audio thread; a success on either resets the count, so this
                    // needs 51 failures in a row across both.
                    if (this.publisher.errorCount > 50) {
                        // errorReported is cleared only when streaming starts, so error code 100
                        // is reported at most once per start.
                        synchronized (this.publisher.sendLock) {
                            if (!(this.publisher.listener == null || this.publisher.errorReported)) {
                                this.publisher.listener.onRtmpError(100);
                                this.publisher.errorReported = true;
                                LeLogUtils.log(LeLogUtils.LogType.ERROR, LeLogUtils.format("RtmpPublisher", "VideoSendThread: rtmp send video error!"), null);
                            }
                        }
                    }
                }
            }
        }
    }
}
