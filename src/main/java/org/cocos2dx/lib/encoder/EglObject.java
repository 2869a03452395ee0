/*
 * Holds an EGLContext so it can be handed on. `eglGetCurrentContext` must run on the thread whose
 * context is current, or EGL14 returns EGL_NO_CONTEXT.
 */
package org.cocos2dx.lib.encoder;

import android.opengl.EGL14;
import android.opengl.EGLContext;

/**
 * An EGL context captured on the GL thread, for the encoder to share.
 */
public final class EglObject {

    public final EGLContext context;

    public EglObject(EGLContext context) {
        this.context = context;
    }

    public static EglObject eglGetCurrentContext() {
        return new EglObject(EGL14.eglGetCurrentContext());
    }
}
