/*
 * Callback for integer GL render error codes relayed by CameraGLSurfaceView.
 */
package com.le.video.camcorder;

public abstract interface IGLRenderListener
{
  public abstract void onGLRenderError(int paramInt);
}
