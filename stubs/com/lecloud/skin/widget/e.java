package com.lecloud.skin.widget;

import java.util.TimerTask;

/**
 * Stand-in for the closed player skin's timer task (obfuscated name e) that moves a
 * {@link LiveSeekBar} along with the clock.
 */
public class e extends TimerTask {

    private final LiveSeekBar bar;

    public e(LiveSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (bar.controller != null) {
            LiveSeekBar.refreshPosition(bar, bar.controller.b());
        }
    }
}
