/*
 * Compiles one GLES2 program for a TextureType, caches its attribute and uniform locations, and
 * draws a four-vertex quad from caller buffers. The vertex shader is shared, and the constructor
 * picks only the sampler type, the extension line and the color code of the fragment shader. A GL
 * context must be current for the constructor, createTextureObject, draw and release. setTexSize
 * must run before draw for the filtering variant to step one texel.
 */
package com.le.video.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GLES2 program that draws a texture with an MVP and a texture matrix.
 */
public class GlTextureSpec {
    /**
     * Shared by every variant: positions go through the MVP matrix, and the same texture
     * coordinate feeds both the main and the overlay lookups through their own matrices.
     */
    private static final String VERTEX = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\n"
            + "uniform mat4 uOverlayMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\nvarying vec2 vOverlayCoord;\nvoid main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "    vOverlayCoord = (uOverlayMatrix * aTextureCoord).xy;\n}\n";

    /**
     * Bind target for the main texture: external OES for the camera type, 2D otherwise; the
     * overlay is always bound as 2D.
     */
    private final int target;
    private int program;
    private final int muMVPMatrixLoc, muTexMatrixLoc, muOverlayMatrixLoc, muTexelLoc, maPositionLoc,
            maTextureCoordLoc, muOverlayLoc;
    /**
     * When set, draw ignores the caller's texture coordinates and uses FLIPPED.
     */
    private final boolean flip;
    /**
     * Step of one texel in texture coordinates, set by setTexSize; only the filtering shader reads
     * it, and it stays zero until set.
     */
    private final float[] texel = {0f, 0f};

    public GlTextureSpec(TextureType type) {
        this(type, false);
    }

    GlTextureSpec(TextureType type, boolean flip) {
        this.flip = flip;
        target = type == TextureType.TEXTURE_EXT ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        String sampler = type == TextureType.TEXTURE_EXT ? "samplerExternalOES" : "sampler2D";
        String color;
        // Five-tap cross kernel: the center weighs 0.5 and each of the four neighbors one texel
        // away weighs 0.125, so the weights sum to 1 and overall brightness is kept.
        if (type == TextureType.TEXTURE_2D_FILT) {
            color = "    vec4 c = texture2D(sTexture, vTextureCoord) * 0.5;\n"
                    + "    c += texture2D(sTexture, vTextureCoord + vec2(uTexel.x, 0.0)) * 0.125;\n"
                    + "    c += texture2D(sTexture, vTextureCoord - vec2(uTexel.x, 0.0)) * 0.125;\n"
                    + "    c += texture2D(sTexture, vTextureCoord + vec2(0.0, uTexel.y)) * 0.125;\n"
                    + "    c += texture2D(sTexture, vTextureCoord - vec2(0.0, uTexel.y)) * 0.125;\n";
        } else if (type == TextureType.TEXTURE_2D_OVERLAY) {
            // Blends the overlay over the frame by the overlay's own alpha: alpha 0 keeps the
            // frame pixel, alpha 1 shows the overlay pixel.
            color = "    vec4 l = texture2D(sOverlay, vOverlayCoord);\n"
                    + "    vec4 c = mix(texture2D(sTexture, vTextureCoord), l, l.a);\n";
        } else {
            color = "    vec4 c = texture2D(sTexture, vTextureCoord);\n";
        }
        // The OES extension line must come first for samplerExternalOES to compile, so it is added
        // only for the external type.
        String fragment = (type == TextureType.TEXTURE_EXT ? "#extension GL_OES_EGL_image_external : require\n" : "")
                + "precision mediump float;\nvarying vec2 vTextureCoord;\nvarying vec2 vOverlayCoord;\n"
                + "uniform " + sampler + " sTexture;\nuniform sampler2D sOverlay;\nuniform vec2 uTexel;\n"
                + "void main() {\n" + color + "    gl_FragColor = c;\n}\n";
        program = GlUtil.createProgram(VERTEX, fragment);
        // A program id of 0 is treated as failure, so the object never exists without a usable
        // program.
        if (program == 0) {
            throw new RuntimeException("Unable to create program");
        }
        // Locations are looked up once; a name the variant's shader drops, such as uTexel outside
        // the filtering variant, gets -1, and GL ignores uniform calls on location -1.
        maPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        muOverlayMatrixLoc = GLES20.glGetUniformLocation(program, "uOverlayMatrix");
        muTexelLoc = GLES20.glGetUniformLocation(program, "uTexel");
        muOverlayLoc = GLES20.glGetUniformLocation(program, "sOverlay");
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = -1;
    }

    /**
     * Source texture size, for the smoothing kernel's texel step.
     */
    public void setTexSize(int width, int height) {
        // Example: a 1280x720 source gives steps of 1/1280 and 1/720; a width or height of 0 gives
        // an infinite float step rather than an exception.
        texel[0] = 1.0f / width;
        texel[1] = 1.0f / height;
    }

    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        // Clamping keeps edge samples, including the kernel's neighbor taps, from wrapping to the
        // opposite side.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("createTextureObject");
        return textures[0];
    }

    /**
     * Draws a triangle strip and returns the GL error it left, 0 when none.
     */
    int draw(float[] mvp, FloatBuffer vertices, FloatBuffer texCoords, int textureId, int overlayId,
             float[] texMatrix, float[] overlayMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        // A negative overlayId skips the second texture unit, and sOverlay is pointed at unit 1
        // only when an overlay is bound.
        if (overlayId >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayId);
            GLES20.glUniform1i(muOverlayLoc, 1);
        }
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(muOverlayMatrixLoc, 1, false, overlayMatrix, 0);
        GLES20.glUniform2fv(muTexelLoc, 1, texel, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // Each vertex is two floats with an 8-byte stride, and four vertices make the quad as a
        // triangle strip.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        // FLIPPED gives v = 1 to the first two vertices and v = 0 to the last two.
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, flip ? FLIPPED : texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        // Unit 0 is made active again and the main target unbound, so later GL code starts from
        // the default unit; the overlay stays bound on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
        return GlUtil.checkGlError("draw");
    }

    /**
     * Built once and shared by every flipped program.
     */
    private static final FloatBuffer FLIPPED = GlUtil.createFloatBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
}
