/*
 * Chooses one GLBaseFilter subclass at construction and forwards the beauty controls and each
 * frame's render call to it, while the static natives are the pipeline operations used to assemble
 * and draw chains. release must come last, because every other method dereferences the filter
 * field it clears.
 */
package com.le.video.gles;

/**
 * Renderer-side entry to the native filter engine: overlay (live) mode runs the beauty chain,
 * otherwise the effect chain with the optional vd stage.
 */
public class GLFilterBridge {
    private GLBaseFilter filter;

    public GLFilterBridge(String basePath, int width, int height, int texture, int overlay) {
        // Only an overlay value of 1 selects the live beauty chain; 0 or any other value builds
        // the optional vd chain.
        filter = overlay == 1 ? new GLLiveBeautyFilter(basePath, width, height, texture, overlay)
                : new GLOptionalVdFilter(basePath, width, height, texture, overlay);
    }

    public void setSmoothLevel(int level) {
        filter.normalFilter.setIntParameter("smooth_level", level);
    }

    public void setWhitenLevel(int level) {
        // Whitening and sharpening go through the filter's lighten and contrast setters, while
        // smoothing and ruddiness go straight to normalFilter as named int parameters.
        filter.setLightenLevel(level);
    }

    public void setRuddyLevel(int level) {
        filter.normalFilter.setIntParameter("ruddy_level", level);
    }

    public void setSharpenLevel(int level) {
        filter.setContrastLevel(level);
    }

    public void render(String effectName, String secondEffectName, float mix, int frameBuffer, int intensity, String extra) {
        filter.render(effectName, secondEffectName, mix, frameBuffer, intensity, extra);
    }

    public void release(boolean doGlCleanup) {
        // With doGlCleanup false, filter.release() is skipped; the reference is dropped either
        // way.
        if (doGlCleanup) {
            filter.release();
        }
        filter = null;
    }

    public static native long createrenderpipeline();

    static native void addfilter(long pipeline, long filter);

    static native void replacefilter(long pipeline, long oldFilter, long newFilter);

    static native void renderpipeline(long pipeline, int frameBuffer);

    static native void releasepipeline(long pipeline);
}
