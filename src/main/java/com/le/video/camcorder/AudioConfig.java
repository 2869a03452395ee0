/*
 * Holds the sample rate, channel and encoding constants and buffer size chosen by AudioCapture.
 */
package com.le.video.camcorder;

public final class AudioConfig
{
  int sampleRate;
  int channelConfig;
  int encoding;
  int bufferSize;
}
