/*
 * Builds a chain of native filter stages: input, a normal pass, and a final effect stage that can
 * be swapped by name. When the flags have the bit with value 2 set, a VD stage is inserted between
 * the normal pass and the effect. The VD stage starts disabled. Each applyParams call enables it
 * with the given resource path, or disables it when no path is given. Effect swapping works as in
 * the other pipelines: the native node is replaced only when the name changes.
 */
package com.le.video.gles;

public final class GLOptionalVdFilter extends GLBaseFilter {
    private GLFilter vdFilter = null;
    private String resourcePath = null;

    private String currentEffectName;
    private GLFilter effectFilter;

    public GLOptionalVdFilter(String name, int width, int height, int effect, int flags) {
        super(name, width, height, effect, flags);
        this.renderPipeline = GLFilterBridge.createrenderpipeline();

        GLFilter glInputFilter = new GLFilter("glInputFilter", null);
        glInputFilter.setIntParameter("tex0", inputTexture);
        glInputFilter.setIntParameter("input_width", inputWidth);
        glInputFilter.setIntParameter("input_height", inputHeight);
        glInputFilter.setIntParameter("frame_type", 3);
        addFilter(glInputFilter);

        normalFilter = new GLFilter("GLNormalEffect", null);
        addFilter(normalFilter);

        // Tests the bit with value 2: flags 3 or 2 add the VD stage, while flags 1 or 0 leave it
        // out.
        boolean isDoubleView = (this.flags & 2) != 0;
        if (isDoubleView) {
            vdFilter = new GLFilter("GLVdFilter", null);
            // Starts disabled, so the stage is inert until applyParams supplies a resource path.
            vdFilter.setIntParameter("disabled", 1);
            addFilter(vdFilter);
        }

        currentEffectName = "GLNormalEffect";
        effectFilter = new GLFilter(currentEffectName, null);
        addFilter(effectFilter);

        glInputFilter.addTarget(normalFilter);
        // With the VD stage the order is normal, VD, effect; without it the normal pass feeds the
        // effect directly.
        if (isDoubleView) {
            normalFilter.addTarget(vdFilter);
            vdFilter.addTarget(effectFilter);
        } else {
            normalFilter.addTarget(effectFilter);
        }
    }

    @Override
    protected final void applyParams(String newEffectName, String useless1, float useless2, int intensity, String resourceFilePath) {
        // Intensity
        setIntensity(intensity);

        // VD
        if ((flags & 2) != 0 && vdFilter != null) {
            resourcePath = resourceFilePath;
            // A null or empty path disables the stage again, so clearing the path turns the VD
            // pass off on the next call.
            if (resourcePath != null && !resourcePath.isEmpty()) {
                vdFilter.setIntParameter("disabled", 0);
                vdFilter.setStringParameter("resource_path", resourcePath);
            } else {
                vdFilter.setIntParameter("disabled", 1);
            }
        }

        // Effect
        if (newEffectName != null && !newEffectName.equals(currentEffectName)) {
            GLFilter newFilter = new GLFilter(newEffectName, null);
            replaceFilter(effectFilter.getNativeFilter(), newFilter.getNativeFilter());
            effectFilter = newFilter;
            currentEffectName = newEffectName;
        }
    }
}
