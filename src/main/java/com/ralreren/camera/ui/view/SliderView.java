/*
 * Row made of content as wide as the list plus an 80 dp remove holder to its right, revealed by
 * scrolling the row sideways. onRequireTouchEvent turns a drag past the touch slop into a clamped
 * scroll and snaps open or shut on release. isOpen, closeMenu and reset read or clear that offset.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreren.geneliveman.R;

/**
 * A list row that slides left to show its remove action, the view with id holder. SilderListView
 * hands it the touches.
 */
public class SliderView extends LinearLayout {

    private final FrameLayout content;
    private final FrameLayout holder;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public SliderView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        content = new FrameLayout(context);
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        holder = new FrameLayout(context);
        holder.setId(R.id.holder);
        holder.setBackgroundColor(0xFFE64340);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.delete_icon);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        holder.addView(icon, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(holder, new LayoutParams((int) (80 * context.getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        content.addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content takes the full offered width and the row is measured unconstrained so the
        // holder fits beyond it. The measured width is then set back to the offered width, leaving
        // the holder off screen.
        content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
    }

    /** Follows a horizontal drag; true while the row is being dragged. */
    public boolean onRequireTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the touch slop, the drag stays on for the rest of the gesture, even if
                // the finger comes back.
                dragging |= Math.abs(event.getX() - downX) > touchSlop;
                if (dragging) {
                    // Moving the finger left increases the scroll: a 30 px leftward move from
                    // scroll 20 gives 50, clamped to 0..holder width.
                    scrollTo((int) Math.max(0, Math.min(holder.getWidth(), getScrollX() + lastX - event.getX())), 0);
                }
                lastX = event.getX();
                break;
            default:
                if (dragging) {
                    // Any other action, such as up or cancel, snaps the row open when it is past
                    // half the holder: 50 of an 80 px holder opens fully, while 30 closes.
                    scrollTo(getScrollX() > holder.getWidth() / 2 ? holder.getWidth() : 0, 0);
                }
        }
        return dragging;
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    public void reset() {
        dragging = false;
        scrollTo(0, 0);
    }
}
