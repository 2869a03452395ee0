/*
 * Owns one encoding session from setup to release. The constructor picks native x264 or a
 * MediaCodec fed by its input surface. Each encodeFrame stores the pts and drains ready output,
 * drain(true) flushes at the end, and release frees the encoder. Every output passes through
 * write, which adds the 12-byte header and reports a failed write through
 * TextureMovieEncoder.handleEncoderError.
 */
package com.le.video.camcorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.le.share.swcodec.X264Encoder;
import com.le.video.gles.GlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.cocos2dx.lib.encoder.EncoderUtils;

/**
 * H.264 encoder for one session: MediaCodec fed by its input surface, or native x264 when
 * EncoderUtils is enabled. Each Annex-B buffer is written as 00 00 00 01, the pts and the length
 * (4 bytes each, big-endian), then the buffer, the framing H264Packetizer reads. PCM audio goes
 * to the audio stream as it is.
 */
final class AvEncoderCore {
    private MediaCodec codec;
    private Surface inputSurface;
    /**
     * 0 on the MediaCodec path. On the x264 path codec and inputSurface stay null, which is how
     * the other methods tell the paths apart.
     */
    private final long x264Handle;
    private final FileOutputStream videoOut, audioOut;
    /**
     * True when a file was given: the stream is opened here and closed in release, while a
     * caller's stream is left open.
     */
    private final boolean ownsVideoOut;
    private final TextureMovieEncoder encoder;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private byte[] buffer;
    private long pts;

    AvEncoderCore(int width, int height, int bitRate, AudioConfig audioConfig, File outputFile,
                  FileOutputStream videoStream, FileOutputStream audioStream, String mimeType,
                  TextureMovieEncoder encoder) throws IOException {
        this.encoder = encoder;
        ownsVideoOut = outputFile != null;
        videoOut = ownsVideoOut ? new FileOutputStream(outputFile) : videoStream;
        // Without an audio config audioOut is null and queueAudioData drops the PCM.
        audioOut = audioConfig != null ? audioStream : null;
        // One YUV 4:2:0 frame, so 1280 x 720 gives 1,382,400 bytes; the codec path grows it when
        // an output is larger.
        buffer = new byte[width * height * 3 / 2];
        if (EncoderUtils.isEnabled()) {
            // Quantizer limits are left at 0 for the library to choose.
            x264Handle = X264Encoder.h264_encoder_init(width, height, 0, 0);
            // Returning here leaves codec unset; the final x264Handle is assigned exactly once on
            // each path.
            return;
        }
        x264Handle = 0;
        String mime = mimeType == null ? "video/avc" : mimeType;
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // 30 fps with a key frame every 2 seconds; the bitrate comes from the caller.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        codec = MediaCodec.createEncoderByType(mime);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be made between configure and start.
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    long getX264Handle() {
        return x264Handle;
    }

    Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Called once per drawn frame: writes what the encoder has produced so far.
     */
    void encodeFrame(long pts) {
        // Every buffer drained in this call is written with this pts.
        this.pts = pts;
        drain(false);
    }

    void drain(boolean endOfStream) {
        if (codec == null) {
            int length;
            // x264 path: copies out encoded data until the native call returns 0 or less.
            while ((length = X264Encoder.h264_encoder_get_streaming(x264Handle, buffer)) > 0) {
                write(buffer, length);
            }
            return;
        }
        if (endOfStream) {
            // Ends surface input so the codec emits its remaining frames and an end-of-stream
            // buffer.
            codec.signalEndOfInputStream();
        }
        int index;
        // Without end of stream the loop returns at the first INFO_TRY_AGAIN_LATER; with it, each
        // dequeue waits up to 10 ms. Other negative indices, such as format changes, are passed
        // over.
        while ((index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index >= 0) {
                if (info.size > 0) {
                    if (buffer.length < info.size) {
                        buffer = new byte[info.size];
                    }
                    ByteBuffer data = codec.getOutputBuffers()[index];
                    data.position(info.offset);
                    data.get(buffer, 0, info.size);
                    write(buffer, info.size);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    private void write(byte[] data, int length) {
        // Only the low 32 bits of pts are kept; pts 90000 with length 1000 gives 00 00 00 01 00 01
        // 5F 90 00 00 03 E8.
        byte[] header = {0, 0, 0, 1, (byte) (pts >> 24), (byte) (pts >> 16), (byte) (pts >> 8), (byte) pts,
                (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length};
        try {
            videoOut.write(header);
            videoOut.write(data, 0, length);
        } catch (IOException e) {
            TextureMovieEncoder.handleEncoderError(encoder, 1);
        }
    }

    void queueAudioData(byte[] data, int size, long pts) {
        if (audioOut != null) {
            // PCM goes out as given, with no header.
            GlUtil.writeFully(audioOut, data, size);
        }
    }

    void setVideoBitrate(int bitrate) {
        // Bitrate changes and key-frame requests only reach MediaCodec; on the x264 path both do
        // nothing.
        if (codec != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            codec.setParameters(params);
        }
    }

    void requestKeyFrame() {
        if (codec != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
        }
    }

    void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        } else {
            X264Encoder.h264_encoder_stop(x264Handle);
        }
        if (ownsVideoOut) {
            try {
                videoOut.close();
            } catch (IOException e) {}
        }
    }
}
