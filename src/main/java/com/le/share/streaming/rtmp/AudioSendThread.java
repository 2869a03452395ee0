/*
 * Drains the publisher's shared audio queue on its own thread, sending each packet through the
 * static sendaudio call while the publisher is streaming and dropping it otherwise. Successful
 * sends feed the stats and bitrate monitor and reset the shared error counter, while failures
 * raise it. After more than 50 consecutive failures the listener is told once per session.
 * shutdown stops the loop and waits up to a second for it to finish.
 */
package com.le.share.streaming.rtmp;

import com.le.common.utils.LeLogUtils;

final class AudioSendThread extends Thread {
    private RtmpPublisher publisher = null;
    /**
     * Checked once per loop pass, so after shutdown the thread ends once its current send or 50 ms
     * sleep completes.
     */
    private boolean running = true;

    public AudioSendThread(RtmpPublisher rtmpPublisher) {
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
            // Read under the queue lock because other threads, including the stop handler that
            // clears it, use the same queue.
            synchronized (this.publisher.audioQueue) {
                size = this.publisher.audioQueue.size();
            }
            if (size <= 0) {
                try {
                    sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                AudioPacket audioPacket;
                synchronized (this.publisher.audioQueue) {
                    audioPacket = (AudioPacket) this.publisher.audioQueue.remove();
                }
                // Packets taken while not streaming are discarded, not requeued.
                if (this.publisher.status != RtmpStatus.RTMP_STATUS_STREAMING) {
                    new StringBuilder("AudioThread: Invalid status ").append(this.publisher.status);
                } else {
                    if (RtmpPublisher.sendaudio(audioPacket.data, audioPacket.length, audioPacket.timestamp) != 1) {
                        this.publisher.errorCount = this.publisher.errorCount + 1;
                    } else {
                        this.publisher.stats.addQueuedFrames(audioPacket.length);
                        this.publisher.bitrateMonitor.addBytes(audioPacket.length, audioPacket.timestamp);
                        this.publisher.errorCount = 0;
                    }
                    // errorCount is shared with the video thread and any success on either resets
                    // it to zero, so it takes 51 failures in a row across both to get here.
                    if (this.publisher.errorCount > 50) {
                        // errorReported is guarded by sendLock and cleared when streaming starts,
                        // so error code 100 reaches the listener at most once per start.
                        synchronized (this.publisher.sendLock) {
                            if (this.publisher.listener != null && !this.publisher.errorReported) {
                                this.publisher.listener.onRtmpError(100);
                                this.publisher.errorReported = true;
                                LeLogUtils.log(LeLogUtils.LogType.ERROR, LeLogUtils.format("RtmpPublisher", "AudioSendThread: rtmp send audio error!"), null);
                            }
                        }
                    }
                }
            }
        }
    }
}
