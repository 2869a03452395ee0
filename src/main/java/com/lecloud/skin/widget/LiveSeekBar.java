/*
 * Wraps an inflated SeekBar in a RelativeLayout, moves its thumb from values read off a g
 * controller, and turns each hand drag into a change of that controller's e value. A
 * java.util.Timer runs an e task every second from construction until the view is detached, and is
 * rebuilt on reattach. setController has to supply the controller before a release or a position
 * update reads it.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lecloud.skin.R;
import com.letvcloud.sdk.play.control.PlayController;

import java.util.Timer;
import java.util.TimerTask;

public class LiveSeekBar extends RelativeLayout implements
        SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private Context context;
    /**
     * Written on every progress change, so it holds the source of the latest one; a programmatic
     * setProgress reports false here, which lets onStopTrackingTouch skip a touch that did not
     * move the thumb by hand.
     */
    volatile boolean fromUser;

    public LiveSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSeekBar();
        // The first run is immediate and later runs follow every 1000 ms on the Timer's own
        // thread, not the UI thread.
        timer.schedule(timerTask, 0L, 1000L);
    }

    public LiveSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSeekBar(Context context) {
        this(context, null);
    }

    private void initSeekBar() {
        seekBar = (SeekBar) inflate(context, R.layout.live_seek_bar_view, null);
        // Seek range, with the thumb starting in the middle
        seekBar.setMax(4799);
        seekBar.setProgress(2399);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(seekBar, params);
        seekBar.setOnSeekBarChangeListener(this);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The progress at touch start, kept so the release can be turned into a signed delta.
        startProgress = seekBar.getProgress();

    }

    private int startProgress;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!fromUser) return;
        // Example: with e at -100, a drag from 2399 to 2599 adds 200 and gives 100, which the
        // check below turns into 0; a drag from 2399 to 2099 instead gives -400.
        controller.e = controller.e + (seekBar.getProgress() - startProgress);
        if (controller.e >= 0) {
            // The offset may not go above 0
            controller.e = 0;
        }
        updatePosition(controller.b);
        controller.a(controller.e);
    }


    g controller;

    public void setController(g controller) {
        // A null argument is replaced by an f built on this view, so controller is non-null after
        // any call, and the seek bar is then added to the controller's c collection.
        if (null == controller) controller = new f(this);
        this.controller = controller;
        this.controller.c.add(seekBar);
    }

    PlayController playController;
    public void setPlayController(PlayController playController) {
        this.playController = playController;
    }

    /**
     * Package-visible static hook that lets other classes here trigger updatePosition on a given
     * bar.
     */
    static void refreshPosition(LiveSeekBar bar, long currentTime) {
        bar.updatePosition(currentTime);
    }

    private long position;
    private void updatePosition(long currentTime) {
        // Example: with b() at 3000, b at 600 and e at -300, position is 3300 and the thumb goes
        // to 3300 % 3600 + 599 = 3899; a non-negative position lands in 599..4198, inside the max
        // of 4799.
        position = controller.b() + controller.b + controller.e;
        seekBar.setProgress((int) (position % 3600) + 599);
    }


    private TimerTask timerTask = new e(this);
    private Timer timer = new Timer();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancels and nulls the Timer, and a cancelled Timer or an already-scheduled
        // TimerTask cannot be scheduled again, so both are created anew here.
        if (timer == null) {
            timer = new Timer();
            timerTask = new e(this);
            timer.schedule(timerTask, 0L, 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            // Cancelling stops further runs and ends the Timer thread; the null marks that the
            // next attach must rebuild it.
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
