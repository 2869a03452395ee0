package com.ralreren.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur through RenderScript; radius is 1 to 25.
 */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation in = Allocation.createFromBitmap(rs, output);
        Allocation out = Allocation.createTyped(rs, in.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(in);
        script.forEach(out);
        out.copyTo(output);
        rs.destroy();
        return output;
    }
}
