/*
 * Renders nothing; the surface reaches the listener only once init has added the holder callback.
 */
package com.letv.pano;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Stand-in for the closed panorama SDK's 360° view. It renders nothing: it hands its surface to
 * the surface listener once created, and reports single taps.
 */
public class PanoVideoControllerView extends SurfaceView {

    public enum PanoControllMode {
        GESTURE, GYRO, GESTURE_AND_GYRO
    }

    private ISurfaceListener surfaceListener;
    private OnPanoViewTapUpListener tapUpListener;
    private PanoControllMode mode = PanoControllMode.GESTURE;
    private final GestureDetector detector;

    public PanoVideoControllerView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapUpListener != null) {
                    tapUpListener.onSingleTapUp(e);
                }
                return true;
            }
        });
    }

    public void registerSurfacelistener(ISurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public void setTapUpListener(OnPanoViewTapUpListener listener) {
        this.tapUpListener = listener;
    }

    public void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (surfaceListener != null) {
                    surfaceListener.setSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public void switchControllMode(PanoControllMode mode) {
        this.mode = mode;
    }

    public boolean onPanoTouch(View v, MotionEvent event) {
        // Consumed when the detector takes the event or the mode is not GYRO; mode changes nothing
        // else.
        return detector.onTouchEvent(event) || mode != PanoControllMode.GYRO;
    }
}
