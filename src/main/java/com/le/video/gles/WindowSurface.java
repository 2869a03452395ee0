/*
 * Builds its EGL surface on a caller's Surface through EglCore, and on release also releases that
 * Surface when the constructor was told to.
 */
package com.le.video.gles;

import android.view.Surface;

/**
 * An EGL window surface on an android.view.Surface, such as an encoder's input surface.
 */
public class WindowSurface extends EglSurface {
    private Surface target;
    /**
     * Decides whether release also frees target; false leaves the Surface to whoever created it.
     */
    private boolean releaseSurface;

    public WindowSurface(EglCore core, Surface target, boolean releaseSurface) {
        super(core);
        this.target = target;
        this.releaseSurface = releaseSurface;
        surface = core.createWindowSurface(target);
    }

    @Override
    public void release() {
        releaseEglSurface();
        if (target != null && releaseSurface) {
            target.release();
        }
        target = null;
    }

    @Override
    public void recreate(EglCore core) {
        // Rebuilds on a new core with the same Surface, so it relies on target, which release sets
        // to null.
        eglCore = core;
        surface = core.createWindowSurface(target);
    }
}
