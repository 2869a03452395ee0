package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Part of the small replacement for the open-source BlurView (com.eightbitlab:blurview, not
 * served). Keeps the library's name but blurs in plain Java with a box blur (one horizontal and one
 * vertical pass), so it also runs where RenderScript does not.
 */
public class RenderScriptBlur implements BlurAlgorithm {

    /**
     * canModifyBitmap is ignored: blur overwrites any mutable bitmap it is given, whereas the
     * library writes into the input only when this flag is true.
     */
    public RenderScriptBlur(Context context, boolean canModifyBitmap) {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = Math.max(1, (int) radius);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        pass(px, w, h, 1, w, r);
        pass(px, h, w, w, 1, r);
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    @Override
    public void destroy() {
    }

    /**
     * Averages each line of len pixels (step apart) over 2r+1 neighbours; lines are stride apart.
     */
    private static void pass(int[] px, int len, int lines, int step, int stride, int r) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = px[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                line[i] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
            for (int i = 0; i < len; i++) {
                px[base + i * step] = line[i];
            }
        }
    }
}
