package com.letv.pano;

import android.view.MotionEvent;

/**
 * Stand-in for the closed panorama SDK: a single tap on the panorama view.
 */
public interface OnPanoViewTapUpListener {

    void onSingleTapUp(MotionEvent e);
}
