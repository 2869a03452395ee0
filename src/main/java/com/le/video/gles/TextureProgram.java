/*
 * Always uses the plain 2D shader and turns flip on only for TEXTURE_2D_UPDOWN_FLIP.
 */
package com.le.video.gles;

/**
 * A 2D texture program, optionally flipped vertically.
 */
public class TextureProgram extends GlTextureSpec {

    public TextureProgram(ProgramType type) {
        super(TextureType.TEXTURE_2D, type == ProgramType.TEXTURE_2D_UPDOWN_FLIP);
    }
}
