/*
 * Draws a row of starCount five-pointed stars sized to fit the view and colours them by comparing
 * mScore with a mark for each star. calculateRadius picks the largest radius that fits both the
 * per-star width share and the height inside the padding and stroke insets, and it spreads any
 * spare width into equal gaps. Each star is traced as a ten-vertex outline in the shared Path. A
 * star whose mark is at or below the score uses the full paint and the rest use the blank paint. A
 * star just above the score also gets its left half painted over in the full colour.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.framework.R;

/**
 * 星级评分组件
 */
public class StarView extends View {

	/**
	 * 空心星（描边）
	 */
	private static final int STAR_TYPE_STROKE = 1;

	private static final int STAR_TYPE_FILL = 2;

	/**
	 * 默认笔宽度
	 */
	private static final int DEFAULT_STORKE_WIDTH = 1;

	/**
	 * 角度
	 */
	private static final float DEGREE = 36f;

	private Paint halfPaint;
	private Paint fullPaint;
	private Paint blankPaint;

	private Path path = new Path();

	/**
	 * 画笔宽度
	 */
	private float starStrokeWidth;

	/**
	 * 星星类型
	 */
	private int starType;

	/**
	 * 非选中星的颜色
	 */
	private int starBlankColor;

	/**
	 * 选中星的颜色
	 */
	private int starFullColor;

	/**
	 * 星级总个数
	 */
	private int starCount;

	/**
	 * 最大数
	 */
	private int starMax;

	/**
	 * 当前填充的数
	 */
	private double mScore;

	/**
	 * 角度转弧度
	 * 
	 * @param degree
	 * @return
	 */
	private float degree2Radian(float degree) {
		return (float) (Math.PI * degree / 180);
	}

	public StarView(Context context) {
		this(context, null);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StarView);
		starFullColor = a.getColor(R.styleable.StarView_starFullColor,
				Color.WHITE);
		starBlankColor = a.getColor(R.styleable.StarView_starBlankColor,
				Color.WHITE);
		starType = a.getInteger(R.styleable.StarView_starType, STAR_TYPE_FILL);
		starCount = a.getInteger(R.styleable.StarView_starCount, 5);
		starMax = a.getInteger(R.styleable.StarView_starMax, 10);
		starStrokeWidth = a.getDimension(R.styleable.StarView_starStrokeWidth,
				DEFAULT_STORKE_WIDTH);
		mScore = a.getFloat(R.styleable.StarView_starScore, 0);
		a.recycle();

		fullPaint = new Paint();
		fullPaint.setColor(starFullColor);
		fullPaint.setAntiAlias(true);
		fullPaint.setStrokeWidth(starStrokeWidth);
		fullPaint.setStyle(Style.FILL_AND_STROKE);

		halfPaint = new Paint();
		halfPaint.setColor(starFullColor);
		halfPaint.setAntiAlias(true);
		halfPaint.setStyle(Style.FILL);

		blankPaint = new Paint();
		blankPaint.setColor(starBlankColor);
		blankPaint.setAntiAlias(true);
		blankPaint.setStrokeWidth(starStrokeWidth);
		// Any starType other than these two leaves blankPaint at Paint's default fill style.
		if (starType == STAR_TYPE_FILL) {
			blankPaint.setStyle(Style.FILL_AND_STROKE);
		} else if (starType == STAR_TYPE_STROKE) {
			blankPaint.setStyle(Style.STROKE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 36 degrees is the tip angle of a regular five-pointed star; every vertex below is placed
		// using sines and cosines of it and of its half, 18 degrees.
		float angle = degree2Radian(DEGREE);

		// These insets keep the stroke inside the view: calculateRadius subtracts x from each side
		// of the width and y from each side of the height.
		float x = (float) (starStrokeWidth / Math.sin(angle));// 画笔距离中心点半径距离
		float y = (float) (starStrokeWidth * Math.cos(angle / 2));// 画笔距离中心+1点对调

		// calculateRadius runs twice with the same inputs and returns the same pair both times.
		float radius_out = calculateRadius(x, y)[0];// 外圈半径
		float margin = calculateRadius(x, y)[1];// 每个星星间距

		// sin 18 / cos 36 is a regular star's ratio of inner to outer radius, about 0.382, so an
		// outer radius of 14 gives an inner one of about 5.3.
		float radius_in = (float) (radius_out * Math.sin(angle / 2) / Math
				.cos(angle));// 内圈半径

		// The top vertex of each star sits at this y. The offset is twice y, while calculateRadius
		// reserves y above and y below.
		float paddingTop = getPaddingTop() + 2 * y;

		// Integer division: 10 and 5 give steps of 2, so the marks are 2, 4, 6, 8, 10; 10 and 3
		// give 3, so the marks are 3, 6, 9. starCount must be above zero here.
		int score = starMax / starCount;// 分值阶梯
		for (int i = 0; i < starCount; i++) {// 循环数量

			// 第i个星星的左边界
			float crossPoint = i * radius_out * 2 + i * margin
					+ getPaddingLeft() + x;

			// crossPoint is the left edge of star i's box and advances by one diameter plus one
			// margin per star. The star's centre is radius_out * cos 18 to its right and
			// radius_out below paddingTop.
			Paint starPaint;
			int mark = (i + 1) * score;
			// Marks run 0..starMax and setScore keeps mScore on the same 0..starMax scale. With the
			// defaults, starMax 10 and starCount 5, both run 0..10.
			if (mark <= mScore) {
				starPaint = fullPaint;
			} else {
				starPaint = blankPaint;
			}

			// The shared Path is reset for every star and again for the half star, so each
			// drawPath call sees only its own outline.
			path.reset();
			// The vertices run clockwise from the top point, alternating outer points on
			// radius_out with inner corners on radius_in, ten in all; the far-left point lies at
			// crossPoint itself.
			path.moveTo((float) (crossPoint + radius_out * Math.cos(angle / 2)),
					paddingTop);
			path.lineTo((float) (crossPoint + radius_out * Math.cos(angle / 2)
					+ radius_in * Math.sin(angle)),
					(float) (radius_out - radius_out * Math.sin(angle / 2))
							+ paddingTop);
			path.lineTo((float) (crossPoint + radius_out * Math.cos(angle / 2)
					* 2),
					(float) (radius_out - radius_out * Math.sin(angle / 2))
							+ paddingTop);
			path.lineTo((float) (crossPoint + radius_out * Math.cos(angle / 2)
					+ radius_in * Math.cos(angle / 2)),
					(float) (radius_out + radius_in * Math.sin(angle / 2))
							+ paddingTop);
			path.lineTo((float) (crossPoint + radius_out * Math.cos(angle / 2)
					+ radius_out * Math.sin(angle)),
					(float) (radius_out + radius_out * Math.cos(angle))
							+ paddingTop);
			path.lineTo(
					(float) (crossPoint + radius_out * Math.cos(angle / 2)),
					(float) (radius_out + radius_in) + paddingTop);
			path.lineTo((float) (crossPoint + radius_out * Math.cos(angle / 2)
					- radius_out * Math.sin(angle)),
					(float) (radius_out + radius_out * Math.cos(angle))
							+ paddingTop);
			path.lineTo((float) (crossPoint + radius_out * Math.cos(angle / 2)
					- radius_in * Math.cos(angle / 2)),
					(float) (radius_out + radius_in * Math.sin(angle / 2))
							+ paddingTop);
			path.lineTo(crossPoint,
					(float) (radius_out - radius_out * Math.sin(angle / 2))
							+ paddingTop);
			path.lineTo((float) (crossPoint + radius_out * Math.cos(angle / 2)
					- radius_in * Math.sin(angle)),
					(float) (radius_out - radius_out * Math.sin(angle / 2))
							+ paddingTop);
			path.close();
			canvas.drawPath(path, starPaint);

			/**
			 * 半星
			 */
			// 没有全星，并且差值小于score的一半
			if (mark > mScore && mark - mScore <= score / 2) {
				path.reset();

				// The half outline runs from the bottom inner corner on the centre line, through
				// the left outer and inner vertices, up to the top point. Closing it cuts the star
				// along its vertical axis, and halfPaint fills that half without a stroke over the
				// star drawn above.
				path.moveTo((float) (crossPoint + radius_out * Math.cos(angle
						/ 2)), (radius_out + radius_in) + paddingTop);
				path.lineTo((float) (crossPoint + radius_out * Math.cos(angle
						/ 2) - radius_out * Math.sin(angle)),
						(float) (radius_out + radius_out * Math.cos(angle))
								+ paddingTop);
				path.lineTo((float) (crossPoint + radius_out * Math.cos(angle
						/ 2) - radius_in * Math.cos(angle / 2)),
						(float) (radius_out + radius_in * Math.sin(angle / 2))
								+ paddingTop);
				path.lineTo(
						crossPoint,
						(float) (radius_out - radius_out * Math.sin(angle / 2))
								+ paddingTop);
				path.lineTo((float) (crossPoint + radius_out * Math.cos(angle
						/ 2) - radius_in * Math.sin(angle)),
						(float) (radius_out - radius_out * Math.sin(angle / 2))
								+ paddingTop);
				path.lineTo(
						(float) (crossPoint + radius_out * Math.cos(angle / 2)),
						paddingTop);
				path.close();

				canvas.drawPath(path, halfPaint);
			}
		}// for循环

	}

	/**
	 * 计算半径
	 * 
	 * @param x
	 *            横向画笔偏移
	 * @param y
	 *            纵向画笔偏移
	 * @return 半径和间距
	 */
	private float[] calculateRadius(float x, float y) {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		// Example for a 200 by 30 view with no padding and stroke 1: x ≈ 1.70 and y ≈ 0.95, so w ≈
		// 196.6 and h ≈ 28.1. With 5 stars the width share of 39.3 is larger than h, so the
		// diameter is 28.1, the radius ≈ 14.05 and the margin (196.6 - 140.5) / 4 ≈ 14.0.
		float w = getWidth() - paddingLeft- paddingRight - x * 2;
		float h = getHeight()- paddingTop - paddingBottom - y * 2;
		// 根据数量来设定,如果够宽显示
		float diameter = w / starCount;
		if (!(diameter < h))// 取最小的直径
			diameter = h;
		float radius = diameter / 2;
		// A single star gets no gap. A negative margin is raised to zero, which happens only when
		// the width share is the smaller limit and rounding pushes it below zero.
		float margin = starCount > 1 ? (w - 2 * radius * starCount)
				/ (starCount - 1) : 0;
		if (margin < 0)
			margin = 0;

		return new float[] { radius, margin };
	}

	public void setScore(double score) {
		// This keeps a score out of starMax on the 0..starMax scale. For example, 7 of 10 with 5
		// stars gives 7.
		mScore = score;
		// The new score takes effect on the next onDraw, which compares it with each star's mark.
		invalidate();
		requestLayout();
	}
}
