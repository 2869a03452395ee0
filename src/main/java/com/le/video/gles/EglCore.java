/*
 * Creates and owns the EGL display and one GLES 2 context, optionally sharing objects with another
 * context. It makes window or pbuffer surfaces on the chosen config for EglSurface, which reads
 * display, context and config directly. After release() the core can't be used.
 */
package com.le.video.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.cocos2dx.lib.encoder.EglObject;

/**
 * EGL display, config and GLES2 context, optionally shared. Flag 1 asks for a recordable config
 * (EGL_RECORDABLE_ANDROID, 0x3142).
 */
public final class EglCore {
    EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    EGLContext context = EGL14.EGL_NO_CONTEXT;
    EGLConfig config;

    public EglCore(EglObject shared, int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the major and minor version into version[0] and version[1]; failure throws.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // RGBA 8888 with GLES 2 rendering. With bit 1 clear, EGL_NONE takes the recordable key's
        // place and ends the list there, so the trailing 1 and EGL_NONE are ignored.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                (flags & 1) != 0 ? 0x3142 : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is taken, and zero matches throws.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("unable to find EGL config");
        }
        config = configs[0];
        // With a null shared object the new context shares nothing.
        context = EGL14.eglCreateContext(display, config,
                shared == null ? EGL14.EGL_NO_CONTEXT : shared.context,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + EGL14.eglGetError());
        }
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the current surface and context first so the context can be destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // Reset so a second release skips the EGL calls.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }

    EGLSurface createWindowSurface(Object surface) {
        return check(EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0));
    }

    EGLSurface createOffscreenSurface(int width, int height) {
        return check(EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0));
    }

    private static EGLSurface check(EGLSurface surface) {
        // Both null and EGL_NO_SURFACE count as failure, and the message carries the EGL error
        // code.
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("surface creation failed: " + EGL14.eglGetError());
        }
        return surface;
    }
}
