/*
 * Draws a filled dot and three concentric arcs spreading out from it, facing right by default or
 * left when swReverse is set. The attributes are read once into two paints: a stroke paint for the
 * arcs and a fill paint for the dot. While animating, each onDraw shows the dot and the first
 * index arcs, advances index through 0 to 3 and schedules the next frame 300 ms later. The drawing
 * therefore keeps repeating until stopWaveAnimation clears the flag.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.framework.R;

/**
 * 音频播放波纹
 */
public class SoundWaveView extends View {

	/* 间隔时间 */
	private static final long ANIMATION_DELAY = 300;
	
	/**
	 * These defaults are used directly as pixel values, since getDimension converts only the
	 * styled attributes.
	 */
	private static final float DEFAULT_START_RADIUS = 3f;
	
	private static final float DEFAULT_STROKE_WIDTH = 5f;
	
	private static final int DEFAULT_STROKE_COLOR = Color.WHITE;
	
	private static final float DEFAULT_ANGLE = 80;
	
	private Paint mPaint;
	private Paint mStartPaint;
	/* 位置 */
	private int index = 3, strokeColor;
	
	/**
	 * 是否开始动画
	 */
	private boolean isAnimate = false;

	/**
	 * 笔宽度
	 */
	private float strokeWidth;

	/**
	 * 是否反向
	 */
	private boolean reverse;
	/**
	 * 角度，默认60度
	 */
	private float angle = 60f;

	private float startRadius;
	
	public SoundWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SoundWaveView);
		strokeWidth = array.getDimension(R.styleable.SoundWaveView_swStrokeWidth, DEFAULT_STROKE_WIDTH);
		reverse = array.getBoolean(R.styleable.SoundWaveView_swReverse, false);
		angle = array.getFloat(R.styleable.SoundWaveView_swAngle, DEFAULT_ANGLE);
		startRadius = array.getDimension(R.styleable.SoundWaveView_swStartRadius, DEFAULT_START_RADIUS);
		strokeColor = array.getColor(R.styleable.SoundWaveView_swStrokeColor, DEFAULT_STROKE_COLOR);
		array.recycle();
		
		mPaint = new Paint();
		mPaint.setColor(strokeColor);
		mPaint.setStyle(Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(strokeWidth);

		mStartPaint = new Paint();
		mStartPaint.setColor(strokeColor);
		mStartPaint.setStyle(Style.FILL);
		mStartPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		startWaveAnimation(canvas);
	}

	/**
	 * 加载sound wave
	 *
	 * @param canvas
	 */
	private void startWaveAnimation(Canvas canvas) {
		// The dot sits step pixels in from one edge, and the widest arc ends step pixels from the
		// other.
		float step = strokeWidth * 1.2f;// 间隔
		float viewWidth = getWidth(); // 宽度
		float viewHeight = getHeight();// 高度

		/* 波纹宽度，平均 */
		float averageW = (viewWidth - step * 2) / 3;
		/* 波纹倍数 */
		float doubleAverageW = averageW * 2;
		// With strokeWidth 5 and width 100: step is 6 and averageW is (100 - 12) / 3 ≈ 29.3, so
		// the arcs have radii of about 29.3, 58.7 and 88. The widest arc reaches x = 94.
		float threeThirdsAverageW = averageW * 3;
		
		if(!reverse){
			// Starting at minus half the sweep centres the arc on 0 degrees, the positive x axis;
			// with angle 80 it spans -40 to 40 degrees.
			float start = -angle / 2;
			// 圆点
			canvas.drawCircle(step, viewHeight / 2, startRadius, mStartPaint);

			// 波弧1
			if (!isAnimate || index >= 1) {
				// Each oval is a square centred on the dot, so every arc is part of a circle of
				// that radius.
				RectF oval1 = new RectF(step - averageW, viewHeight / 2 - averageW, step + averageW, viewHeight / 2 + averageW);
				canvas.drawArc(oval1, start, angle, false, mPaint);
			}

			// 波弧2
			if (!isAnimate || index >= 2) {
				RectF oval2 = new RectF(step - doubleAverageW, viewHeight / 2 - doubleAverageW, step + doubleAverageW, viewHeight / 2 + doubleAverageW);
				canvas.drawArc(oval2, start, angle, false, mPaint);
			}

			// 波弧3
			if (!isAnimate || index >= 3) {
				RectF oval3 = new RectF(step - threeThirdsAverageW, viewHeight / 2 - threeThirdsAverageW, step + threeThirdsAverageW, viewHeight / 2 + threeThirdsAverageW);
				canvas.drawArc(oval3, start, angle, false, mPaint);
			}
		} else {
			// Adding 180 turns the same sweep to face left, and the centre moves to viewWidth -
			// step.
			float start = -angle / 2 + 180;
			// 圆点
			canvas.drawCircle(viewWidth - step, viewHeight / 2, startRadius, mStartPaint);
			// 波弧1
			if (!isAnimate || index >= 1) {
				RectF oval1 = new RectF(viewWidth - step - averageW, viewHeight / 2 - averageW, viewWidth - step + averageW, viewHeight / 2 + averageW);
				canvas.drawArc(oval1, start, angle, false, mPaint);
			}

			// 波弧2
			if (!isAnimate || index >= 2) {
				RectF oval2 = new RectF(viewWidth - step - doubleAverageW, viewHeight / 2 - doubleAverageW, viewWidth - step + doubleAverageW, viewHeight / 2 + doubleAverageW);
				canvas.drawArc(oval2, start, angle, false, mPaint);
			}

			// 波弧3
			if (!isAnimate || index >= 3) {
				RectF oval3 = new RectF(viewWidth - step - threeThirdsAverageW, viewHeight / 2 - threeThirdsAverageW,
						viewWidth - step + threeThirdsAverageW, viewHeight / 2 + threeThirdsAverageW);
				canvas.drawArc(oval3, start, angle, false, mPaint);
			}
		}
		// index is used before it is advanced, so from its start value of 3 the first animated
		// frame shows all arcs, and then 0, 1, 2, 3 repeat. Once isAnimate is false, no new frame
		// is posted and the next draw shows all three arcs.
		if (isAnimate) {
			index = (index + 1) % 4;
			postInvalidateDelayed(ANIMATION_DELAY);
		}
	}

	public void startWaveAnimation(){
		// The guard prevents a second frame loop; index keeps its last value across stop and
		// start.
		if(!isAnimate){
			isAnimate = true;
			invalidate();
		}
	}
	
	public void stopWaveAnimation(){
		if(isAnimate){
			isAnimate = false;
			invalidate();
		}
	}
	
	/**
	 * Only the two paints change; the strokeColor field keeps the styled value.
	 */
	public void setStrokeColor(int color){
		mPaint.setColor(color);
		mStartPaint.setColor(color);
		invalidate();
	}
}
