package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small working replacement for the open-source WaveView (not served): fills the view up to the
 * water level with a sine wave whose shift and amplitude are animatable ratios.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean showWave;
    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x80, 0x28, 0xA0, 0xF0));
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float ratio) {
        waveShiftRatio = ratio;
        invalidate();
    }

    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = ratio;
        invalidate();
    }

    public void setAmplitudeRatio(float ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    /**
     * Draws a single wave in one fixed colour along a path. The library's WaveView draws a behind
     * and a front wave through a bitmap shader.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (!showWave || w == 0) {
            return;
        }
        float level = h * (1 - waterLevelRatio), amplitude = h * amplitudeRatio;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / w + waveShiftRatio)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
