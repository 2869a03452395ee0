/*
 * Draws one drawable as an indicator under tab titles. setTitlesCount fixes the slot width, the
 * two indicator setters choose the drawable and whether slots divide the screen width or this
 * view's width, and onPageScrolled moves the line. Every setter calls invalidate so onDraw
 * repaints with the new state.
 */
package com.ralreren.camera.ui.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * The indicator line under a row of tab titles. Each title takes an equal share of the width (of
 * this view, or of the screen), and the line follows the pager through onPageScrolled.
 */
public class TitleSlidView extends View {
    private int titlesCount = 1;
    private Drawable indicator;
    private boolean byScreenWidth;
    private float position;

    public TitleSlidView(Context context) {
        super(context);
    }

    public TitleSlidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitlesCount(int count) {
        // Kept at least 1 so the division in onDraw never divides by zero.
        titlesCount = Math.max(1, count);
        invalidate();
    }

    public void setIndicatorByViewWidth(int drawableRes) {
        setIndicator(drawableRes, false);
    }

    public void setIndicatorByScreenWidth(int drawableRes) {
        setIndicator(drawableRes, true);
    }

    private void setIndicator(int drawableRes, boolean byScreen) {
        indicator = ContextCompat.getDrawable(getContext(), drawableRes);
        byScreenWidth = byScreen;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset) {
        // Page index plus the scrolled fraction: page 1 scrolled halfway gives 1.5.
        this.position = position + positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until one of the indicator setters has run.
        if (indicator == null) {
            return;
        }
        // Example: 1080 pixels and 3 titles give slots of 360, so at position 1.5 the indicator
        // spans 540 to 900; integer division drops the remainder, so 1000 across 3 gives 333.
        int width = (byScreenWidth ? getResources().getDisplayMetrics().widthPixels : getWidth()) / titlesCount;
        int left = (int) (position * width);
        indicator.setBounds(left, 0, left + width, getHeight());
        indicator.draw(canvas);
    }
}
