/*
 * Picks GlTextureSpec's sampler, bind target and fragment color code; only TEXTURE_EXT binds OES.
 */
package com.le.video.gles;

/**
 * Program kinds for GlTextureSpec: plain 2D, 2D with a 3x3 smoothing kernel, 2D with a logo
 * overlay, and the camera's external OES texture.
 */
public enum TextureType {
    TEXTURE_2D, TEXTURE_2D_FILT, TEXTURE_2D_OVERLAY, TEXTURE_EXT
}
