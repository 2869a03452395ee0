/*
 * Draws a square radar: a rotating gradient-filled disc, three concentric rings, two crossing axes
 * and graded ticks along them. onMeasure forces a square, and each onDraw pass advances the sweep
 * angle by 5 degrees, so the disc turns only as often as the view is redrawn.
 */
package com.ralreren.camera.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ralreren.geneliveman.R;

/**
 * Pure CustomView
 *
 */
public class RadarView extends View {

	private Paint ringPaint;
	private Paint tickPaint;
	private Paint sweepPaint;
	int angle = 0;
	SweepGradient sweepGradient;

	public RadarView(Context context) {
		super(context);

		initPaints();
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();

	}

	private void initPaints() {
		Resources res = getResources();
		//标尺画笔
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setARGB(255, 50, 57, 74);
		ringPaint.setStrokeWidth(3);
		ringPaint.setStyle(Paint.Style.STROKE);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setStrokeCap(Paint.Cap.ROUND);
		tickPaint.setARGB(150, 50, 57, 74);
		tickPaint.setStrokeWidth(2);
		//扫描画笔
		sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sweepPaint.setStrokeCap(Paint.Cap.ROUND);
		sweepPaint.setStrokeWidth(4);
		// Centred at 0,0 so that onDraw can translate the canvas to the view centre and rotate the
		// gradient around it.
		sweepGradient = new SweepGradient(0, 0, getResources().getColor(R.color.start_color), getResources().getColor(R.color.end_color));
		sweepPaint.setShader(sweepGradient);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int getSize = MeasureSpec.getSize(widthMeasureSpec);
		int getHeight = MeasureSpec.getSize(heightMeasureSpec);
		//选择宽高中较小的作为标准使视图始终维持一个正方形
		int finalSize = getSize < getHeight ? getSize : getHeight;
		setMeasuredDimension(finalSize, finalSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//获取自定义View的大小
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		//绘制区域的中心点
		int centerX = width / 2;
		int centerY = height / 2;
		//雷达区域的半径
		int ViewRadius = width / 2 >= height / 2 ? height / 2 : width / 2;
		//留白 10px
		ViewRadius = ViewRadius - 10;
		canvas.save();
		angle += 5;
		//雷达盘的扫描区域
		canvas.translate(centerX, centerY);
		// The 270-degree offset turns the gradient's start from pointing right to pointing up, and
		// save and restore keep this rotation away from the later drawing.
		canvas.rotate(angle + 270);
		canvas.drawCircle(0, 0, ViewRadius, sweepPaint);
		canvas.restore();

		//雷达盘的标尺
		canvas.drawCircle(centerX, centerY, ViewRadius, ringPaint);
		//使三个圈的画笔区分开
		ringPaint.setAlpha(100);
		ringPaint.setStrokeWidth(2);
		canvas.drawCircle(centerX, centerY, ViewRadius * 2 / 3, ringPaint);
		canvas.drawCircle(centerX, centerY, ViewRadius / 3, ringPaint);
		//绘制标尺线

		canvas.drawLine(centerX, 10, centerX, ViewRadius * 2 + 10, tickPaint);
		canvas.drawLine(10, centerY, ViewRadius * 2 + 10, centerY, tickPaint);
		canvas.save();
		canvas.translate(10, ViewRadius + 10);
		// Twelve steps per radius give 24 across the diameter; with radius 140 each step is about
		// 11.67 px. Multiples of 4 draw nothing, odd steps draw half-length ticks and the other
		// even steps full-length ones.
		float singleLength = ViewRadius / 12f;//单刻度距离
		float halfLength = singleLength / 2;
		//八分刻度
		for (int i = 0; i < 24; i++) {
			float stopX = i * singleLength;
			if (i % 4 == 0) {

			} else if(i%2 != 0){
				  //i为单数时，为 八分刻度
				canvas.drawLine(stopX, -halfLength, stopX, halfLength, tickPaint);
			}else{
				//i为双数时，为 四分刻度
				canvas.drawLine(stopX, -singleLength, stopX, singleLength, tickPaint);
			}
		}
		canvas.restore();
		// Moves the origin so that x 0 lies on the vertical axis and y 0 at the 10 px top margin,
		// letting the same tick rules run down that axis.
		canvas.translate(centerX, 10);
		for(int i=0;i<24;i++){
			float stopY=i*singleLength;
			if(i%4==0){

			}else if(i%2!=0){
				canvas.drawLine(-halfLength,stopY,halfLength,stopY,tickPaint);
			}else{
				canvas.drawLine(-singleLength,stopY,singleLength,stopY,tickPaint);
			}
		}


	}
}
