package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small replacement for the open-source BlurView (com.eightbitlab:blurview, not served): draws,
 * under its children, a blurred copy of the part of the root view that lies behind it.
 */
public class BlurView extends FrameLayout {

    private static final int SCALE = 8;
    private ViewGroup root;
    private Drawable windowBackground;
    private BlurAlgorithm algorithm;
    private float radius = 16f;
    private boolean capturing;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ControllerSettings setupWith(ViewGroup root) {
        this.root = root;
        return new ControllerSettings();
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        if (root != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
            // A new bitmap is made and the whole root redrawn on every draw; the library keeps one
            // bitmap and refreshes it before each frame.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth() / SCALE), Math.max(1, getHeight() / SCALE), Bitmap.Config.ARGB_8888);
            Canvas blurCanvas = new Canvas(bitmap);
            int[] own = new int[2];
            int[] rootLocation = new int[2];
            getLocationInWindow(own);
            root.getLocationInWindow(rootLocation);
            blurCanvas.scale(1f / SCALE, 1f / SCALE);
            blurCanvas.translate(rootLocation[0] - own[0], rootLocation[1] - own[1]);
            if (windowBackground != null) {
                windowBackground.draw(blurCanvas);
            }
            capturing = true;
            try {
                root.draw(blurCanvas);
            } finally {
                capturing = false;
            }
            bitmap = algorithm.blur(bitmap, radius / SCALE);
            canvas.save();
            canvas.scale(SCALE, SCALE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
        super.draw(canvas);
    }

    public class ControllerSettings {

        public ControllerSettings windowBackground(Drawable background) {
            windowBackground = background;
            return this;
        }

        public ControllerSettings blurAlgorithm(BlurAlgorithm blurAlgorithm) {
            algorithm = blurAlgorithm;
            return this;
        }

        public ControllerSettings blurRadius(float blurRadius) {
            radius = blurRadius;
            return this;
        }
    }
}
