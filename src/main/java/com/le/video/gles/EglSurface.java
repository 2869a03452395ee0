/*
 * Wraps one EGL surface made on an EglCore that the caller keeps owning, so release() destroys
 * only the surface.
 */
package com.le.video.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface on an EglCore. setSize creates an offscreen surface of that size.
 */
public class EglSurface {
    protected EglCore eglCore;
    protected EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public EglSurface(EglCore core) {
        eglCore = core;
    }

    public void setSize(int width, int height) {
        // Creates a pbuffer on the core's config and throws if EGL fails.
        surface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        // The same surface serves drawing and reading, and failure throws.
        if (!EGL14.eglMakeCurrent(eglCore.display, surface, surface, eglCore.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers() {
        // Unlike makeCurrent, a failed swap comes back as false instead of throwing.
        return EGL14.eglSwapBuffers(eglCore.display, surface);
    }

    public void releaseEglSurface() {
        EGL14.eglDestroySurface(eglCore.display, surface);
        surface = EGL14.EGL_NO_SURFACE;
    }

    public void release() {
        releaseEglSurface();
    }

    /**
     * Creates the surface again on a new core; only a window surface can be recreated.
     */
    public void recreate(EglCore core) {
        // In this class the call always throws.
        throw new RuntimeException("not a window surface");
    }
}
