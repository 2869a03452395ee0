package com.lecloud.skin.widget;

/**
 * Stand-in for the closed player skin's default controller of a {@link LiveSeekBar} (obfuscated
 * name f).
 */
public class f extends g {

    final LiveSeekBar bar;

    public f(LiveSeekBar bar) {
        this.bar = bar;
    }
}
