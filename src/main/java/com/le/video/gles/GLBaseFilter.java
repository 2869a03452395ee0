/*
 * Base for a filter chain held in one native render pipeline and driven through GLFilterBridge.
 * This class never assigns renderPipeline or normalFilter, so both must be set before the bridge
 * calls or the level setters run. render() applies the subclass's parameters and then draws the
 * pipeline into the given framebuffer.
 */
package com.le.video.gles;

/**
 * A chain of native filters in one render pipeline, drawing inputTexture into a framebuffer.
 */
public abstract class GLBaseFilter {
    protected long renderPipeline;
    protected int inputTexture, inputWidth, inputHeight, flags;
    protected GLFilter normalFilter;
    protected String name;

    public GLBaseFilter(String name, int width, int height, int texture, int flags) {
        this.name = name;
        this.inputWidth = width;
        this.inputHeight = height;
        this.inputTexture = texture;
        this.flags = flags;
    }

    protected final void addFilter(GLFilter filter) {
        GLFilterBridge.addfilter(renderPipeline, filter.getNativeFilter());
    }

    protected final void replaceFilter(long oldFilter, long newFilter) {
        GLFilterBridge.replacefilter(renderPipeline, oldFilter, newFilter);
    }

    protected final void setIntensity(int intensity) {
        // Level setters write named int parameters on normalFilter.
        normalFilter.setIntParameter("intensity", intensity);
    }

    protected abstract void applyParams(String effectName, String secondEffectName, float mix, int intensity, String extra);

    public void setLightenLevel(int level) {
        normalFilter.setIntParameter("lighten_level", level);
    }

    public void setContrastLevel(int level) {
        normalFilter.setIntParameter("contrast_level", level);
    }

    /**
     * The slimming setters do nothing in this class.
     */
    public void setSlimmingLevel(int level) {
    }

    public void setSlimmingDirection(int dir) {
    }

    public final void render(String effectName, String secondEffectName, float mix, int frameBuffer, int intensity, String extra) {
        // Parameters are applied before the pipeline draws, so this frame already uses them.
        applyParams(effectName, secondEffectName, mix, intensity, extra);
        GLFilterBridge.renderpipeline(renderPipeline, frameBuffer);
    }

    public final void release() {
        // Frees the native pipeline without clearing the handle, so it must not be used
        // afterwards.
        GLFilterBridge.releasepipeline(renderPipeline);
    }
}
