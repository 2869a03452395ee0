/*
 * Floats icons up the layout: each added item is an ImageView that first fades and grows in, then
 * follows a random cubic Bezier path from its start point to a random spot on the top edge while
 * fading out, and is removed when its animation ends. onMeasure records the size that
 * addItemAtBottom and the random control points depend on, and init prepares the tinted drawable
 * and the interpolators picked from at random.
 */
package com.ralreren.camera.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {

    private LayoutParams layoutParams;

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator= new AccelerateInterpolator();
    private Interpolator decelerateInterpolator= new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator= new AccelerateDecelerateInterpolator();
    private Interpolator[] interpolators;
    private int measuredHeight;
    private int measuredWidth;

    private Drawable[] drawables;
    private int drawableWidth;
    private int drawableHeight;
    private Random random = new Random();

    /**
     * 初始化
     */
    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        // All three slots hold the same tinted drawable, so the random pick in addItemAt always
        // shows the same image.
        drawables = new Drawable[3];
        Drawable drawable = getResources().getDrawable(R.drawable.live_item_like_fly);
        drawable = StatusBarUtil.tintDrawable(drawable, ColorStateList.valueOf(getResources().getColor(R.color.colorAccentV3)));
        drawables[0] = drawable;
        drawables[1] = drawable;
        drawables[2] = drawable;

        drawableHeight = drawable.getIntrinsicHeight();
        drawableWidth = drawable.getIntrinsicWidth();
        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    /**
     * 测量控件的高度和宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached because addItemAtBottom and randomPoint read these sizes; before the first
        // measure they are 0.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void addItemAtBottom(){
        // addItemAt shifts by half the drawable again, so the top margin becomes measuredHeight -
        // drawableHeight and the icon sits flush with the bottom, centred; a 600 px layout with a
        // 60 px drawable gives 600 - 30 - 30 = 540.
        addItemAt(measuredWidth / 2, measuredHeight - drawableHeight / 2);
    }

    public void addItemAt(int x,int y){
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(drawables[random.nextInt(3)]);

        // Turns the centre point into the top-left corner, used both as margins and as the path's
        // start point.
        x = x - drawableWidth / 2;
        y = y - drawableHeight / 2;
        layoutParams = new LayoutParams(drawableWidth, drawableHeight);
        layoutParams.setMargins(x, y, 0, 0);
        iv.setLayoutParams(layoutParams);

        addView(iv);
        // Removing the view once the whole sequence ends keeps finished icons from piling up in
        // the layout.
        Animator animator = createAnimator(iv, x, y);
        animator.addListener(new ViewRemovingListener(iv));
        animator.start();
    }

    /**
     * 添加 动画
     * @param iv View
     * @return 动画处理
     */
    private Animator createAnimator(View iv, int x, int y) {
        AnimatorSet enterAnimatorSet = createFadeScaleAnimator(iv);
        ValueAnimator bezierValueAnimator = createPathAnimator(iv, x, y);

        AnimatorSet set = new AnimatorSet();

        set.playSequentially(enterAnimatorSet);
        // The fade-in and scale play first, then the path, about 500 + 3000 ms in all.
        set.playSequentially(enterAnimatorSet, bezierValueAnimator);

        // The randomly chosen interpolator is set on the whole set, which applies it to the child
        // animations and replaces the enter set's linear one.
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(iv);
        return set;
    }

    /**
     * 创建 透明度 和 缩放 动画
     */
    private AnimatorSet createFadeScaleAnimator(View iv) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(iv, ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, SCALE_Y, 0.2f, 1f);

        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.setDuration(500);
        enterAnimatorSet.setInterpolator(new LinearInterpolator());

        //同时播放透明度和缩放动画
        enterAnimatorSet.playTogether(alpha, scaleX, scaleY);
        enterAnimatorSet.setTarget(iv);

        return enterAnimatorSet;
    }

    /**
     * 创建贝塞尔 曲线的动画 操作
     */
    private ValueAnimator createPathAnimator(View iv, int x, int y) {
        // The control point built with 2 lies in the upper half of the usable height and the other
        // anywhere in it; the end has a random x and y 0. getWidth must be positive or nextInt
        // throws.
        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(2), randomPoint(1))
                , new PointF(x, y)
                , new PointF(random.nextInt(getWidth()), 0));
        bezierValueAnimator.addUpdateListener(new ViewPositionUpdater(iv));
        bezierValueAnimator.setTarget(iv);
        bezierValueAnimator.setDuration(3000);
        return bezierValueAnimator;
    }

    private PointF randomPoint(int control){
        PointF pointF = new PointF();
        // Both measured sizes must exceed 100, since nextInt rejects a bound of 0 or less; for a
        // 400x600 layout x falls in 0..299 and y in 0..499 divided by control.
        pointF.x = random.nextInt(measuredWidth - 100);
        pointF.y = random.nextInt(measuredHeight - 100) / control;
        return pointF;
    }


    /**
     * 动画 监听事件，处理 透明 图标。
     */
    private class ViewPositionUpdater implements ValueAnimator.AnimatorUpdateListener {
        private View target;
        public ViewPositionUpdater(View target) {
            this.target = target;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            // setX and setY put the view's left and top at the curve point, matching its margins
            // at fraction 0.
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Alpha falls from 1 to 0 over the path, after the fade-in left it at 1.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }


    /**
     * 移除 动画结束的图标（移除了从界面上来说，不是透明度为 0，而是被移除）
     */
    private class ViewRemovingListener extends AnimatorListenerAdapter {
        private View target;
        public ViewRemovingListener(View target) {
            this.target = target;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(target);
        }
    }

}
