/*
 * Draws progress as a ring. The setters only store a value and invalidate, and onDraw works out
 * the size and sweep afresh on each draw.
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
 * Download progress drawn as a ring between the inner and outer radius, centred in the view: a
 * faint track and an arc in the set color from the top, clockwise. Without radii the ring fills
 * the view.
 */
public class ArcProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int color = Color.WHITE;
    private float outRadius;
    private float innerRadius;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOutRadius(float outRadius) {
        this.outRadius = outRadius;
        invalidate();
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer radius falls back to half the shorter side, so a 120x90 view gives 45.
        float out = outRadius > 0 ? outRadius : Math.min(getWidth(), getHeight()) / 2f;
        // The stroke is the gap between the radii when the inner radius is set and smaller, else a
        // sixth of the outer radius: 45 gives 7.5.
        float stroke = out > innerRadius && innerRadius > 0 ? out - innerRadius : out / 6;
        // A stroke is centred on its path, so the oval is inset by half the stroke: 45 - 3.75 =
        // 41.25.
        float r = out - stroke / 2;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        paint.setAlpha(64);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setAlpha(255);
        // Progress 25 of max 100 sweeps 90 degrees from the top; a max of 0 or less sweeps
        // nothing.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
