/*
 * Builds a fixed chain of native filter stages for live video: input, a normal pass, lighten,
 * contrast, multi-beauty, then a final effect stage that can be swapped by name. The setters only
 * store levels in fields. applyParams copies those levels into the stages' parameters and replaces
 * the effect stage when a new name arrives, so a setter call takes effect at the next applyParams
 * call. The chain is wired once in the constructor and never rewired here.
 */
package com.le.video.gles;

public final class GLLiveBeautyFilter extends GLBaseFilter {
    private GLFilter lightenFilter;
    private GLFilter contrastFilter;
    private GLFilter beautyFilter;

    /**
     * Levels start at 0 and are written only by the setters below; applyParams reads them on every
     * call.
     */
    private int lightenLevel = 0;
    private int contrastLevel = 0;
    private int slimmingLevel = 0;
    private int slimmingDirection = 0;

    private String currentEffectName;
    private GLFilter effectFilter;

    public GLLiveBeautyFilter(String name, int width, int height, int effect, int flags) {
        super(name, width, height, effect, flags);
        // The render pipeline is created before any stage is added, so every addFilter call below
        // has a pipeline to register into.
        this.renderPipeline = GLFilterBridge.createrenderpipeline();
        GLFilter glInputFilter = new GLFilter("glInputFilter", null);
        glInputFilter.setIntParameter("tex0", inputTexture);
        glInputFilter.setIntParameter("input_width", inputWidth);
        glInputFilter.setIntParameter("input_height", inputHeight);
        glInputFilter.setIntParameter("frame_type", 3);
        addFilter(glInputFilter);

        normalFilter = new GLFilter("GLNormalEffect", null);
        addFilter(normalFilter);

        lightenFilter = new GLFilter("GLLiveLightenEffect", null);
        addFilter(lightenFilter);

        contrastFilter = new GLFilter("GLLiveContrastEffect", null);
        addFilter(contrastFilter);

        beautyFilter = new GLFilter("GLMultiBeautyFilter", null);
        addFilter(beautyFilter);

        currentEffectName = "GLNormalEffect";
        effectFilter = new GLFilter(currentEffectName, null);
        addFilter(effectFilter);

        // Links run input, normal, lighten, contrast, beauty, effect; the effect stage is the last
        // node, and it is the one applyParams swaps through replaceFilter.
        glInputFilter.addTarget(normalFilter);
        normalFilter.addTarget(lightenFilter);
        lightenFilter.addTarget(contrastFilter);
        contrastFilter.addTarget(beautyFilter);
        beautyFilter.addTarget(effectFilter);
    }

    @Override
    public final void setLightenLevel(int level) {
        this.lightenLevel = level;
    }

    /**
     * Of the arguments, only newEffectName and intensity are read; the lighten, contrast and
     * slimming values come from the fields set by the setters.
     */
    @Override
    protected final void applyParams(String newEffectName, String useless1, float useless2, int intensity, String useless3) {
        // Intensity
        setIntensity(intensity);

        // Lighten
        lightenFilter.setIntParameter("percentage", lightenLevel);

        // Contrast
        contrastFilter.setIntParameter("percentage", contrastLevel);

        // Beauty
        beautyFilter.setIntParameter("slimming_level", slimmingLevel);
        beautyFilter.setIntParameter("slimming_direction", slimmingDirection);

        // Effect
        if (newEffectName != null && !newEffectName.equals(currentEffectName)) {
            GLFilter newFilter = new GLFilter(newEffectName, null);
            // The native node is replaced while effectFilter still holds the old stage, and only
            // then are the field and the name updated to match the new stage.
            replaceFilter(effectFilter.getNativeFilter(), newFilter.getNativeFilter());
            effectFilter = newFilter;
            currentEffectName = newEffectName;
        }
    }

    @Override
    public final void setContrastLevel(int level) {
        this.contrastLevel = level;
    }

    @Override
    public final void setSlimmingLevel(int level) {
        // The stored slimming level is half the input, using an arithmetic shift: 10 gives 5, 7
        // gives 3, and -3 gives -2 because the shift rounds toward negative infinity.
        this.slimmingLevel = level >> 1;
    }

    @Override
    public final void setSlimmingDirection(int dir) {
        this.slimmingDirection = dir;
    }
}
