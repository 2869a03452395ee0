/*
 * ListView that hands touches to the SliderView row pressed at ACTION_DOWN. Touching another place
 * closes the previously pressed row. When the row does not claim an event, normal list handling
 * takes it.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List of SliderView rows: a drag on a row slides it, and touching another row closes the open
 * one; taps stay item clicks.
 */
public class SilderListView extends ListView {

    private SliderView focused;

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // The child index is the position minus the first visible position, since children
            // exist only for visible rows.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (focused != null && focused != row) {
                focused.closeMenu();
            }
            focused = row instanceof SliderView ? (SliderView) row : null;
        }
        if (focused != null && focused.onRequireTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
