/*
 * Callback for the integer result codes that TextureMovieEncoder and CameraGLSurfaceView report.
 */
package com.le.video.camcorder;

public abstract interface IEncoderResultsListener
{
  public abstract void onEncoderResults(int paramInt);
}
