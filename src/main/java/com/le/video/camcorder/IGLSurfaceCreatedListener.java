/*
 * Callback that CameraGLSurfaceView invokes with the SurfaceTexture when it dispatches surface
 * creation.
 */
package com.le.video.camcorder;

import android.graphics.SurfaceTexture;

public abstract interface IGLSurfaceCreatedListener
{
  public abstract void onGLSurfaceCreatedListener(SurfaceTexture paramSurfaceTexture);
}
