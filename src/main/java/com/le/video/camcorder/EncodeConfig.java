/*
 * Fixed settings for one encoding session. The two public constructors make the output either a
 * file or a caller's video and audio streams and leave the other side null. AvEncoderCore treats a
 * non-null file as a sign that it must open and later close the output itself.
 */
package com.le.video.camcorder;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.encoder.EglObject;

/**
 * What one encoding session writes to (a file, or a video and an audio stream), its size and
 * bitrate, and the preview context it shares.
 */
final class EncodeConfig {
    final File outputFile;
    final FileOutputStream videoStream;
    final FileOutputStream audioStream;
    final int width;
    final int height;
    final int bitRate;
    final EglObject sharedContext;

    EncodeConfig(File outputFile, int width, int height, int bitRate, EglObject sharedContext) {
        this(outputFile, null, null, width, height, bitRate, sharedContext);
    }

    EncodeConfig(FileOutputStream videoStream, FileOutputStream audioStream, int width, int height, int bitRate, EglObject sharedContext) {
        this(null, videoStream, audioStream, width, height, bitRate, sharedContext);
    }

    /**
     * All fields are final and set only here, and both public constructors funnel into it.
     */
    private EncodeConfig(File outputFile, FileOutputStream videoStream, FileOutputStream audioStream, int width, int height, int bitRate, EglObject sharedContext) {
        this.outputFile = outputFile;
        this.videoStream = videoStream;
        this.audioStream = audioStream;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.sharedContext = sharedContext;
    }
}
