/*
 * Picasso calls transform on the loaded bitmap and caches the result under the constant key, so
 * every image blurred here shares one key suffix. One lazily created instance serves all callers.
 */
package com.ralreren.camera.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.RenderScriptBlur;

/**
 * Picasso transformation that blurs an image: it is scaled down by SCALE and then box-blurred
 * three times, which comes close to a Gaussian blur.
 */
public class GaussianTransformation implements Transformation {
    private static final int SCALE = 4;
    private static final int RADIUS = 4;
    private static GaussianTransformation instance;

    public static synchronized GaussianTransformation getInstance() {
        if (instance == null) {
            instance = new GaussianTransformation();
        }
        return instance;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        BlurAlgorithm algorithm = new RenderScriptBlur(null, true);
        // Example: a 1000x800 source becomes 250x200 before blurring. Math.max keeps both sides at
        // least 1 for images under 4 pixels.
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / SCALE),
                Math.max(1, source.getHeight() / SCALE), true);
        for (int i = 0; i < 3; i++) {
            result = algorithm.blur(result, RADIUS);
        }
        algorithm.destroy();
        // Picasso expects the source to be recycled when a different bitmap is returned; if the
        // source itself were the result, recycling it would return a dead bitmap.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "gaussian";
    }
}
