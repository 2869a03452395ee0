/*
 * Passes the core to EglSurface and fixes the width and height through setSize.
 */
package com.le.video.gles;

/**
 * A pbuffer surface of a fixed size.
 */
public class OffscreenSurface extends EglSurface {

    public OffscreenSurface(EglCore core, int width, int height) {
        super(core);
        setSize(width, height);
    }
}
