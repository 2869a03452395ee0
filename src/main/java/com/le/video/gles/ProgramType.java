/*
 * Decides only whether TextureProgram passes flip to GlTextureSpec.
 */
package com.le.video.gles;

/**
 * Program kinds for TextureProgram; the flip variant draws rows bottom first for glReadPixels.
 */
public enum ProgramType {
    TEXTURE_2D, TEXTURE_2D_UPDOWN_FLIP
}
