package com.ralreren.camera.util;

import android.content.Context;
import android.graphics.Bitmap;

import eightbitlab.com.blurview.RenderScriptBlur;

/**
 * Blurs a copy of the bitmap with the BlurView blur; the source is left as it is.
 */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        return new RenderScriptBlur(context, true).blur(source.copy(Bitmap.Config.ARGB_8888, true), radius);
    }
}
