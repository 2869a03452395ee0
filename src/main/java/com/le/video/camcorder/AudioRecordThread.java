/*
 * Thread that starts the AudioRecord of the given AudioCapture, if one exists, and then ends; a
 * startup failure is printed, not rethrown.
 */
package com.le.video.camcorder;

final class AudioRecordThread
  extends Thread
{
  private AudioCapture audioCapture;
  
  AudioRecordThread(AudioCapture audioCapture)
  {
    this.audioCapture = audioCapture;
  }
  
  @Override
  public final void run()
  {
    try
    {
      if (this.audioCapture.audioRecord != null) {
        this.audioCapture.audioRecord.startRecording();
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
