package com.le.video.camcorder;

/**
 * Releases the renderer of the given view.
 */
final class ViewRunnable implements Runnable {
	 private CameraGLSurfaceView view;

    ViewRunnable(CameraGLSurfaceView view) {
        this.view = view;
    }

    /**
     * release() deletes GL textures and framebuffers, so this must run with the renderer's GL
     * context current.
     */
    @Override
    public final void run() {
        view.m_renderer.release();
    }
}
