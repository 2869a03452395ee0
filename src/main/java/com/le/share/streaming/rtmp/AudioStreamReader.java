/*
 * Reads an AAC audio stream from the inherited input stream on its own thread and hands each frame
 * payload to an RtmpPublisher, with a timestamp derived from the sample count. start opens the
 * audio channel on the publisher and launches run. run loops: it parses a frame header, reads the
 * payload and calls sendAudio. stop closes the input so a blocked read fails, then interrupts and
 * joins the thread. The global FeatureToggle, which RtmpPublisher.setEnableVolumeGain also sets,
 * chooses between ADTS framing and an 8-byte length-prefixed framing. setInputStream must be
 * called before start.
 */
package com.le.share.streaming.rtmp;

import android.os.SystemClock;

import com.le.common.utils.FeatureToggle;
import com.le.share.streaming.SampleRateTable;

import java.io.IOException;

public final class AudioStreamReader extends BaseStreamReader implements Runnable {
    private Thread thread;
    /**
     * Defaults that start passes to openAudio; run overwrites sampleRate on every frame it parses.
     */
    private int sampleRate = 8000;
    private int channelCount = 2;
    /**
     * Running count of samples, assuming 1024 per frame; every timestamp is derived from it.
     */
    private long sampleCount = 0;
    private RtmpPublisher publisher;

    public AudioStreamReader(RtmpPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Loops until exactly length bytes are stored from offset, because a single read may return
     * fewer; end of stream throws instead of returning a short count.
     */
    private int readFully(byte[] buf, int offset, int length) throws IOException {
        int sz = 0;
        while (sz < length) {
            int ret = this.input.read(buf, offset + sz, length - sz);
            if (ret >= 0) {
                sz += ret;
            } else {
                throw new IOException("End of stream");
            }
        }
        return sz;
    }

    @Override
    public final void start() {
        // Only one reader thread is created; a repeated start keeps the running thread but still
        // resets the timestamps and reopens audio.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
        this.timestamp = 0;
        this.publisher.setTimestamp(0);
        // Uses the rates set before start; 16 is passed as the sample format argument.
        this.publisher.openAudio(this.sampleRate, 16, this.channelCount);
    }

    public final void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public final void stop() {
        if (this.thread != null) {
            // Closing first makes any blocking read in run throw IOException, which ends the loop
            // even if the interrupt alone would not wake it. The stream stays closed, so a restart
            // needs a new setInputStream.
            try {
                this.input.close();
            } catch (IOException e) {
            }
            this.thread.interrupt();
            try {
                this.thread.join();
            } catch (InterruptedException e2) {
            }
            this.thread = null;
        }
    }

    public final void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    @Override
    public final void run() {
        SystemClock.elapsedRealtime();
        byte[] head = new byte[8];
        this.sampleCount = 0;
        try {
            while (!Thread.interrupted()) {
                int sz;
                if (!FeatureToggle.isEnabled()) {
                    // ADTS stream: search for the 0xFFF sync word, then parse the frame header
                    while (true) {
                        // At end of stream read returns -1, which passes both masks, so it is the
                        // readFully below that throws and ends the loop.
                        if ((this.input.read() & 255) == 255) {
                            head[1] = (byte) this.input.read();
                            if ((head[1] & 240) == 240) {
                                break;
                            }
                        }
                    }
                    readFully(head, 2, 5);
                    int protectionAbsent = (head[1] & 1) > 0 ? 1 : 0;
                    // The frame length is 13 bits spread over bytes 3 to 5. For example,
                    // head[3]=0x80, head[4]=0x2E and head[5]=0x7F give 0|368|3 = 371; minus the
                    // 7-byte header that leaves 364 payload bytes.
                    int sz3 = (head[3] & 3) << 11 | (head[4] & 255) << 3;
                    sz = ((head[5] & 255) >> 5 | sz3) - (protectionAbsent != 0 ? 7 : 9);
                    // When a CRC is present the header is 9 bytes, so the 2 CRC bytes are read
                    // into head[0..1], which are no longer needed.
                    if (protectionAbsent == 0) {
                        this.input.read(head, 0, 2);
                    }
                    // Bits 5..2 of byte 2 form a 4-bit sampling frequency index into the rate
                    // table.
                    this.sampleRate = SampleRateTable.rates[(head[2] & 60) >> 2];
                } else {
                    // 8-byte header with the payload length in bytes 4..7
                    readFully(head, 0, 8);
                    sz = head[7] & 255 | (head[6] & 255) << 8 | (head[5] & 255) << 16 | (head[4] & 255) << 24;
                    this.sampleRate = 44100;
                }
                this.sampleCount += 1024;
                // Converts the sample count to milliseconds. At 44100 Hz the first frame gives
                // 1024000/44100 = 23 and the second 46; truncation happens on the running total,
                // so rounding errors don't accumulate.
                this.timestamp = (this.sampleCount * 1000) / ((long) this.sampleRate);
                this.publisher.setTimestamp(this.timestamp);
                byte[] data = new byte[sz];
                readFully(data, 0, sz);
                this.publisher.sendAudio(data, sz, (int) this.timestamp);
            }
        } catch (IOException e) {
        } catch (ArrayIndexOutOfBoundsException e2) {
            new StringBuilder("ArrayIndexOutOfBoundsException: ")
                    .append(e2.getMessage() != null ? e2.getMessage() : "unknown error");
            e2.printStackTrace();
        }
    }
}
