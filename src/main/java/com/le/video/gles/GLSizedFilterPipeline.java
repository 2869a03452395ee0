/*
 * EGL surface on the given core, sized to width by height at construction.
 */
package com.le.video.gles;

public final class GLSizedFilterPipeline extends EglSurface {
    public GLSizedFilterPipeline(EglCore core, int width, int height) {
        super(core);
        this.setSize(width, height);
    }
}
