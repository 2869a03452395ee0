/*
 * Captures every touch gesture in this frame instead of passing it to its child views.
 * Interception is claimed every time, and each dispatched event's action code is logged before
 * normal dispatch continues.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that intercepts all touch events so they do not reach its children.
 */
public class FloatWindowContainer extends FrameLayout {
    private static final String TAG = "FloatWindowContainer";


    public FloatWindowContainer(Context context) {
        super(context);
    }

    public FloatWindowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatWindowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent: "+ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true on ACTION_DOWN means no child receives the gesture, and the whole sequence
     * goes to this container's own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.d(TAG, "onInterceptTouchEvent: ");
        return true;
    }
}
