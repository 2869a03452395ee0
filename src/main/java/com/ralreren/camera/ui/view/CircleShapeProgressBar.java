/*
 * Progress ring view. setProgress clamps its value to 0..100 and invalidates. onDraw then uses one
 * shared paint to draw a light grey full circle, a white arc from the top and the percentage text.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring with the percentage in its middle; progress runs from 0 to 100.
 */
public class CircleShapeProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleShapeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp and the text 16 sp, converted to pixels with the display density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius subtracts the full stroke width so the stroke stays inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // 3.6 degrees per percent, so 50 sweeps 180.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // Offsetting the baseline by half of ascent plus descent centres the text vertically.
        canvas.drawText(progress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
