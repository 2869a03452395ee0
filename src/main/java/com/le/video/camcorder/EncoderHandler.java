/*
 * Runs encoder commands on the thread whose Looper the handler was created on, so encoder state is
 * changed from that one thread. Each message code maps to a TextureMovieEncoder static handler or
 * to a direct call on its videoEncoder, and codes not in the switch are ignored.
 */
package com.le.video.camcorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.encoder.EglObject;

/**
 * Runs TextureMovieEncoder commands on its thread: 0 start, 1 stop, 2 frame (timestamp split in
 * arg1/arg2), 3 set texture, 4 new shared context, 5 quit, 7 drain, 8 key frame,
 * 10 restart with the current config.
 */
final class EncoderHandler extends Handler {
    /**
     * Weak, so queued messages don't keep the encoder alive; once it is collected, messages are
     * dropped.
     */
    private final WeakReference<TextureMovieEncoder> ref;

    EncoderHandler(TextureMovieEncoder encoder) {
        ref = new WeakReference<TextureMovieEncoder>(encoder);
    }

    @Override
    public void handleMessage(Message msg) {
        TextureMovieEncoder encoder = ref.get();
        if (encoder == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                TextureMovieEncoder.handleStartRecording(encoder, (EncodeConfig) msg.obj);
                break;
            case 1:
                // Stop flushes with end of stream before resources go, so the last frames still
                // get written.
                if (encoder.videoEncoder != null) {
                    encoder.videoEncoder.drain(true);
                }
                encoder.releaseResources();
                break;
            case 2:
                // arg1 holds the high 32 bits and arg2 the low. The mask stops arg2's sign filling
                // the top: arg1 1 and arg2 -1 give 8589934591, not -1.
                long timestamp = ((long) msg.arg1 << 32) | (msg.arg2 & 0xffffffffL);
                TextureMovieEncoder.handleFrameAvailable(encoder, (float[]) msg.obj, timestamp);
                break;
            case 3:
                encoder.textureId = msg.arg1;
                break;
            case 4:
                TextureMovieEncoder.handleUpdateSharedContext(encoder, (EglObject) msg.obj);
                break;
            case 5:
                // Quits this thread's looper, and messages still queued are not handled.
                Looper.myLooper().quit();
                break;
            case 7:
                if (encoder.videoEncoder != null) {
                    // Drains without end of stream, writing whatever output is ready.
                    encoder.videoEncoder.drain(false);
                }
                break;
            case 8:
                if (encoder.videoEncoder != null) {
                    encoder.videoEncoder.requestKeyFrame();
                }
                break;
            case 10:
                // Restarts with the config the encoder already holds.
                TextureMovieEncoder.handleRestartEncoder(encoder, encoder.config);
                break;
        }
    }
}
