/*
 * Draws a texture as one quad through a GlTextureSpec program, using fixed texture coordinates and
 * a vertex quad that setMargin can resize. Each draw first sets the viewport to the given size, so
 * the quad's -1 to 1 coordinates map onto it.
 */
package com.le.video.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with one program. Margins (fractions of the viewport,
 * negative to crop) shrink or grow the quad.
 */
public class FullFrameBlit {
    /**
     * Shared by all instances, with corners in the same order as the vertex quad: bottom left,
     * bottom right, top left, top right.
     */
    private static final FloatBuffer TEX_COORDS = GlUtil.createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    private GlTextureSpec program;
    private FloatBuffer vertices = GlUtil.createFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});

    public FullFrameBlit(GlTextureSpec program) {
        this.program = program;
    }

    /**
     * With false only the reference is dropped and the program's GL objects stay; any draw after
     * release fails on the null program.
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    public GlTextureSpec getProgram() {
        return program;
    }

    public int createTextureObject() {
        return program.createTextureObject();
    }

    /**
     * Top and bottom, then left and right; 0.25 keeps a quarter of the viewport free at that side.
     */
    public void setMargin(float top, float bottom, float left, float right) {
        // Margins map into clip space: top 0.25 gives t = 1 - 0.5 = 0.5, and left -0.1 gives l =
        // -1.2, past the viewport edge.
        float l = -1f + 2f * left, r = 1f - 2f * right, b = -1f + 2f * bottom, t = 1f - 2f * top;
        vertices = GlUtil.createFloatBuffer(new float[]{l, b, r, b, l, t, r, t});
    }

    public int drawFrame(int textureId, float[] texMatrix, int width, int height) {
        return drawFrameWithMvp(GlUtil.identityMatrix, textureId, texMatrix, width, height);
    }

    /**
     * Uses the caller's MVP with no overlay, while drawOverlayFrame fixes an identity MVP and adds
     * an overlay texture; both return the program's draw result.
     */
    public int drawFrameWithMvp(float[] mvp, int textureId, float[] texMatrix, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        return program.draw(mvp, vertices, TEX_COORDS, textureId, -1, texMatrix, GlUtil.identityMatrix);
    }

    public int drawOverlayFrame(int textureId, int overlayId, float[] texMatrix, float[] overlayMatrix,
                                int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        return program.draw(GlUtil.identityMatrix, vertices, TEX_COORDS, textureId, overlayId, texMatrix, overlayMatrix);
    }
}
