/*
 * Singleton that opens a 44100 Hz AudioRecord, or falls back to a default format when none opens.
 * prepare must run before start, because it builds the AudioRecord and the AudioConfig that
 * TextureMovieEncoder reads through getConfig. start launches a thread that begins recording and a
 * feed thread whose uncaught exceptions are reported to the encoder. stop joins that feed thread
 * before it stops and releases the recorder.
 */
package com.le.video.camcorder;

import android.media.AudioRecord;

import java.io.FileOutputStream;

public final class AudioCapture
  implements Thread.UncaughtExceptionHandler
{
  private static boolean enabled = false;
  private static AudioCapture instance;
  int bufferSize;
  boolean capturing = false;
  AudioConfig config;
  FileOutputStream outputStream;
  long startTime;
  AudioRecord audioRecord;
  TextureMovieEncoder encoder;
  private int sampleSize;
  private AudioRecordThread recordThread;
  private FrameFeedThread captureThread;
  private static short[] channelConfigs = { 16 };
  private static short[] encodings = { 2 };

  static
  {
    int[] sampleRates = { 8000, 11025, 22050, 44100 };
  }

  /**
   * Returns the playing time in microseconds of bufferSize bytes, halved for stereo (channel
   * config 12) and halved again for 16-bit samples (encoding 2). For 4096 bytes of 44100 Hz mono
   * 16-bit audio: 4096000000 / 44100 = 92879, then / 2 = 46439.
   */
  public static long bytesPerSecond(int bufferSize, AudioConfig config)
  {
    long time = bufferSize * 1000000L / config.sampleRate;
    if (config.channelConfig == 12) {
      time /= 2L;
    }
    if (config.encoding != 2) {
      return time;
    }
    return time / 2L;
  }
  
  public static AudioCapture getInstance()
  {
    // Created lazily on the first call; later calls return the same object.
    if (instance == null) {
      instance = new AudioCapture();
    }
    return instance;
  }
  
  static boolean isEnabled()
  {
    return false;
  }
  
  private AudioRecord createAudioRecord()
  {
    // Only 44100 Hz is tried. Each encoding and channel pair is tried in order, and the first
    // recorder reaching STATE_INITIALIZED (1) wins, with its format copied into config.
    this.sampleSize = 44100;
    this.config = new AudioConfig();
    for (short encoding : encodings)
    {
      for (short channelConfig : channelConfigs)
      {
        try
        {
          this.bufferSize = AudioRecord.getMinBufferSize(this.sampleSize, channelConfig, encoding);
          // -2 is AudioRecord.ERROR_BAD_VALUE, returned for an unsupported format.
          if (this.bufferSize != -2)
          {
            AudioRecord recorder = new AudioRecord(0, this.sampleSize, channelConfig, encoding, this.bufferSize);
            if (recorder.getState() == 1)
            {
              this.config.sampleRate = this.sampleSize;
              this.config.encoding = encoding;
              this.config.channelConfig = channelConfig;
              this.config.bufferSize = this.bufferSize;
              return recorder;
            }
            // A recorder that did not initialize is released before the next pair is tried.
            recorder.release();
          }
        } catch (Exception e) {
          new StringBuilder(String.valueOf(this.sampleSize)).append("Exception, keep trying.").append(e);
        }
      }
    }
    return null;
  }
  
  public final int start(TextureMovieEncoder encoder)
  {
    AudioRecord audio = this.audioRecord;
    this.encoder = encoder;
    this.recordThread = new AudioRecordThread(this);
    this.recordThread.start();
    this.captureThread = new FrameFeedThread(this);
    this.captureThread.setUncaughtExceptionHandler(this);
    this.captureThread.start();
    this.capturing = true;
    
    return 0;
  }
  
  public final AudioConfig getConfig()
  {
    return this.config;
  }
  
  public final boolean prepare()
  {
    // createAudioRecord creates config before it tries anything, so these defaults can be written
    // even when no recorder opened, and the encoder still gets an audio format.
    this.audioRecord = createAudioRecord();
    if (this.audioRecord == null)
    {
      this.config.sampleRate = 44100;
      this.config.encoding = 2;
      this.config.channelConfig = 16;
      this.bufferSize = 4096;
      this.config.bufferSize = bufferSize;
    }
    return true;
  }
  
  public final int stop()
  {
    this.capturing = false;
    // capturing is cleared before the join, and the join comes before release, so the recorder is
    // stopped only after the feed thread has ended; an exception from join is ignored and release
    // goes ahead.
    if ((this.captureThread != null) && (this.captureThread.isAlive())) {
      try
      {
        this.captureThread.join();
      }
      catch (Exception localException)
      {
      }
    }
    if (this.audioRecord != null)
    {
      this.audioRecord.stop();
      this.audioRecord.release();
    }
    return 0;
  }
  
  @Override
  public final void uncaughtException(Thread thread, Throwable exception)
  {
    // Handles feed thread failures (start registers it), which the encoder reports to its
    // listeners as code 1002.
    new StringBuilder("Record Thread catch").append(thread).append(" exception: ").append(exception);
    this.encoder.notifyCaptureFinished();
  }
}
