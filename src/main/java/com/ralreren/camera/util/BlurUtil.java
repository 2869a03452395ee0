/*
 * Blurs a mutable ARGB_8888 copy of the source and then frees the blur's resources.
 */
package com.ralreren.camera.util;

import android.content.Context;
import android.graphics.Bitmap;

import eightbitlab.com.blurview.RenderScriptBlur;

/**
 * Blurs a copy of the bitmap with the BlurView blur; the source is left as it is.
 */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        RenderScriptBlur algorithm = new RenderScriptBlur(context, true);
        try {
            return algorithm.blur(source.copy(Bitmap.Config.ARGB_8888, true), radius);
        } finally {
            // Runs even when blur throws, so the RenderScript resources are always released.
            algorithm.destroy();
        }
    }
}
