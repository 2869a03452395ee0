/*
 * Plain holder of a ready flag and two counters, starting at false and zero; the view argument is
 * not stored.
 */
package com.le.video.camcorder;

final class CaptureState {
    public boolean ready;
    public int frameCount;
    public int lastIndex;

    private CaptureState(CameraGLSurfaceView view) {
        ready = false;
        frameCount = 0;
        lastIndex = 0;
    }

    CaptureState(CameraGLSurfaceView view, byte dummy) {
        this(view);
    }
}
