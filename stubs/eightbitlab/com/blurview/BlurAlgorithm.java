package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Part of the small replacement for the open-source BlurView (com.eightbitlab:blurview, not
 * served): blurs a bitmap.
 */
public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float radius);

    /** Frees what the algorithm holds; it is not used afterwards. */
    void destroy();
}
