/*
 * Draws expanding, fading circles behind a bitmap logo. A self-rescheduling Runnable creates a
 * ValueAnimator every speed ms while running is true. Each animator grows a radius from miniRadius
 * to maxRadius over duration ms. onDraw paints one circle per live animator, with alpha falling as
 * the radius grows, and redraws every 10 ms while any remain. onSizeChanged sets maxRadius and the
 * logo bounds.
 */
package com.ralreren.camera.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveExpendViewBluetooth extends View {
    private float miniRadius = 10;
    private float maxRadius;

    /**
     * With these defaults, 5000 ms per ripple and a new one every 500 ms, about ten circles are on
     * screen at once.
     */
    private long duration = 5000;
    private long speed = 500;

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect bounds = new Rect();

    private Bitmap sourceBitmap;

    private Bitmap cachedBitmap;

    /**
     * Field initializers run after the View super constructor, so getContext() is already set
     * here.
     */
    private int color = getContext().getResources().getColor(R.color.ripe_gray);
    private Interpolator interpolator = new DecelerateInterpolator();

    private List<ValueAnimator> animators = new ArrayList<>();
    private boolean running = false;
    public WaveExpendViewBluetooth(Context context) {
        this(context, null);
    }

    public WaveExpendViewBluetooth(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveExpendViewBluetooth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        circlePaint.setStrokeWidth(1);
        circlePaint.setColor(color);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);

        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfie_stick_search);

        // Ripples start at construction; the first is created before onSizeChanged sets maxRadius,
        // so it animates from 10 down to 0.
        start();
    }

    public void start() {
        if (!running) {
            running = true;
            updateTask.run();
        }
    }

    public boolean isRunning() { return running; }

    /**
     * Only stops scheduling; circles already animating finish and onDraw removes them.
     */
    public void stop() {
        running = false;
    }

    public void setColor(int color){
        this.color = color;
        circlePaint.setColor(color);
    }
    /**
     * Interpolator and duration are copied into each animator at creation, so changes affect later
     * ripples only; speed is reread on every tick.
     */
    public void setInterpolator(Interpolator interpolator){
        this.interpolator = interpolator;
    }
    public void setDuration(long duration){
        this.duration=duration;
    }
    public void setSpeed(long speed){
        this.speed=speed;
    }

    public float getMiniRadius() {
        return miniRadius;
    }
    private boolean pressed = false;
    // Spawns a new ripple every "speed" ms while running
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                createAnimator();
                invalidate();
                postDelayed(updateTask, speed);
            }
        }
    };

    /**
     * The animator only supplies a radius: onDraw reads getAnimatedValue from the animators list
     * rather than reacting to updates.
     */
    private ValueAnimator createAnimator() {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(miniRadius, maxRadius);
        animator.setDuration(duration);
        animator.setRepeatCount(0);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        animators.add(animator);
        animator.start();
        return animator;
    }

    /**
     * Consumes every touch; on ACTION_DOWN, pressed records whether the touch fell inside the logo
     * bounds.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                pressed = false;
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    pressed = true;
                }
            }
            break;
        }
        return true;
    }

    /**
     * Example for a 400x400 view and a 140x140 bitmap: maxRadius is 200 and bounds is 140, 165,
     * 270, 305, so the logo is drawn 130x140, a little right of and below centre.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        maxRadius = Math.min(w, h) / 2;
        bounds.set((w - sourceBitmap.getWidth() * 6 / 7) / 2, (h - sourceBitmap.getHeight() / 2) / 2, (sourceBitmap.getWidth() + w) / 2, (sourceBitmap.getHeight() * 3 / 2 + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<ValueAnimator> iterable = animators.iterator();
        while (iterable.hasNext()) {
            ValueAnimator valueAnimator = iterable.next();
            // A ripple that has finished or reached maxRadius is cancelled and removed here, so the
            // list holds only live ripples.
            if (valueAnimator.isStarted() && !valueAnimator.getAnimatedValue().equals(maxRadius)) {
                circlePaint.setAlpha(calculateAlpha((Float) valueAnimator.getAnimatedValue()));
                canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, (Float) valueAnimator.getAnimatedValue(), circlePaint);
            } else {
                valueAnimator.cancel();
                iterable.remove();
            }
        }

        drawLogo(canvas);

        // The redraw loop stops once all ripples are gone; updateTask's invalidate restarts it.
        if (animators.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    private void drawLogo(Canvas canvas) {
        if (cachedBitmap == null) {
            cachedBitmap = createCircleBitmap(sourceBitmap, sourceBitmap.getWidth());
        }
        canvas.drawBitmap(sourceBitmap, null, bounds, bitmapPaint);
    }

    /**
     * An opaque disc is drawn first, then SRC_IN keeps only bitmap pixels over it; the output is
     * width by width with the bitmap placed at the top-left.
     */
    private Bitmap createCircleBitmap(Bitmap bitmap, int width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    // Fades the ripple out as its radius grows from miniRadius to maxRadius
    private int calculateAlpha(float value) {
        // Example with miniRadius 10 and maxRadius 110: radius 60 gives 255 × (1 − 50/100) = 127.
        // While maxRadius is 0 it returns 1.
        return maxRadius > 0 ? (int) (255 * (1 - (value - miniRadius) / (maxRadius - miniRadius))) : 1;
    }
}
