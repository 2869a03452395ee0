/*
 * A VideoView that can derive its height from its width and loop a segment by seeking. onMeasure
 * takes the width from the spec and, when ratio is nonzero, sets the height to width / ratio.
 * seekAndDelay seeks to seekPos and posts message 0x100 after duration - seekPos ms, and the
 * handler repeats the seek, so playback keeps jumping back. resetPosition or detaching removes the
 * pending message, and resetPosition also stops re-arming by zeroing duration.
 */
package com.ralreren.camera.ui.devices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewWrap extends VideoView {

    float ratio = 0;
    private int duration;
    private int seekPos;

    public VideoViewWrap(Context context) {
        super(context);
    }

    public VideoViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (ratio != 0) {
            // With a width of 1080 and a ratio of 16/9, the height becomes (int) 607.5 = 607.
            height = (int) (width / ratio);
        }
        setMeasuredDimension(width, height);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0x100 && duration != 0) {
                seekAndDelay(seekPos, duration);
            }
        }
    };

    public void seekAndDelay(int seekPos, int duration) {
        // Pending messages are cleared first, so only one 0x100 timer is ever queued.
        handler.removeCallbacksAndMessages(null);
        this.seekPos = seekPos;
        this.duration = duration;
        seekTo(seekPos);
        handler.sendEmptyMessageDelayed(0x100, duration - seekPos);
    }

    public void resetPosition() {
        seekPos = 0;
        duration = 0;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (duration != 0) {
            handler.removeCallbacksAndMessages(null);
            // On reattach the timer restarts with the full duration - seekPos, not with the time
            // left before detach.
            handler.sendEmptyMessageDelayed(0x100, duration - seekPos);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
