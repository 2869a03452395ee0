package com.ralreren.camera.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs an image: it is scaled down by SCALE and then box-blurred
 * three times in each direction, which comes close to a Gaussian blur.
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
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < 3; i++) {
            blur(px, w, h, 1, w);
            blur(px, h, w, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        if (small != source) {
            small.recycle();
        }
        source.recycle();
        return result;
    }

    /**
     * Averages each pixel with RADIUS neighbours on both sides along lines of len pixels; pixels
     * of a line are step apart and lines start lineStep apart.
     */
    private static void blur(int[] px, int len, int lines, int step, int lineStep) {
        int[] line = new int[len];
        int n = 2 * RADIUS + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int c = line[Math.min(len - 1, Math.max(0, i + k))];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                px[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public String key() {
        return "gaussian";
    }
}
