/*
 * Supplies points on a cubic Bezier curve to an Android value animator: the animator passes the
 * start and end PointF and the elapsed fraction to evaluate, and bezierPoint blends them with the
 * two control points fixed at construction.
 */
package com.ralreren.camera.ui.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 自定义的 Evaluator，输入 开始坐标、控制点1、控制点2、结束坐标 得到贝塞尔 曲线
 * <p/>
 * Evaluate（） 方法改写：fraction 是控制点改动的时间比例
 * <p/>
 * controlPoint1、controlPoint2 是自定义的两个控制点
 * <p/>
 */
public class BezierEvaluator implements TypeEvaluator {

    private PointF controlPoint1;
    private PointF controlPoint2;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return bezierPoint(fraction, (PointF) startValue, (PointF) endValue);
    }

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * With var = 1 - t the four weights always sum to 1; at t = 0.5 they are 0.125, 0.375, 0.375
     * and 0.125, so the point lies mostly between the two control points.
     */
    public PointF bezierPoint(float t, PointF startP, PointF endP) {
        float var = 1 - t;
        PointF pointF = new PointF();
        // B(t) = (1-t)^3 * P0 + 3t(1-t)^2 * P1 + 3t^2(1-t) * P2 + t^3 * P3
        pointF.x = var * var * var * (startP.x) + 3 * var * var * t * (controlPoint1.x) + 3 * var * t * t * (controlPoint2.x) + t * t * t * (endP.x);
        pointF.y = var * var * var * (startP.y) + 3 * var * var * t * (controlPoint1.y) + 3 * var * t * t * (controlPoint2.y) + t * t * t * (endP.y);
        return pointF;
    }
}
