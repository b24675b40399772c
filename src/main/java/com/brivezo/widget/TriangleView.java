/*
 * Draws a filled isosceles triangle pointing left, up, right or down inside the view's padded
 * content size, with an optional stroked outline. Fill color, border color, border width,
 * direction and whether the outline is closed come from the ArrowView styleable attributes in
 * init. The public setters can later change the fill color and the direction. Each onDraw rebuilds
 * both paths from the current size, then picks colors from the current drawable state, so
 * setPressed and the setters only need to invalidate.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.framework.R;

/**
 * 三角View
 */
public class TriangleView extends View {

	/**
	 * Values accepted by setDirection and the arrowDirection attribute; any other value leaves
	 * both paths empty, so nothing is drawn.
	 */
	public static final int DIRECTION_LEFT  = 1;
	public static final int DIRECTION_UP  = 2;
	public static final int DIRECTION_RIGHT = 3;
	public static final int DIRECTION_DOWN  = 4;
	
	/**
	 * Opaque white fill, used when no fill color is set and as the fallback for an unmatched
	 * state.
	 */
	private static final int DEFAULT_COLOR = 0xffffffff;
	/**
	 * Fully transparent, which onDraw treats as no border, so the outline is skipped unless a
	 * border color is given.
	 */
	private static final int DEFAULT_BORDER_COLOR = 0x00000000;

	private Paint mPaint = new Paint();
	private Paint mBorderPaint = new Paint();
	private Path mPath = new Path();
	private Path mBorderPath = new Path();

	private ColorStateList mColor;
	private int mDirection;
	/** 线与线封闭,否则尖角处不封闭 */
	private boolean mBorderClosed;
	private ColorStateList mBorderColor;
	/**
	 * Stroke width in pixels, read once in init (1 when the attribute is missing) and applied to
	 * the border paint only there.
	 */
	private float mBorderWith;

	public TriangleView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ArrowView, defStyle, 0);
		mColor = a.getColorStateList(R.styleable.ArrowView_arrowColor);
		mDirection = a.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_UP);
		mBorderColor = a.getColorStateList(R.styleable.ArrowView_arrowBorderColor);
		mBorderWith = a.getDimension(R.styleable.ArrowView_arrowBorderWidth, 1);
		mBorderClosed = a.getBoolean(R.styleable.ArrowView_arrowBorderClosed, false);
		a.recycle();

		if (mColor == null) 
			mColor = new ColorStateList(new int[0][], new int[]{DEFAULT_COLOR});
		if (mBorderColor == null)
			mBorderColor = new ColorStateList(new int[0][], new int[]{DEFAULT_BORDER_COLOR});

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		
		mBorderPaint.setStrokeWidth(mBorderWith);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	private void initPath() {
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		// Sizes exclude padding, but the points below are placed from the view's top-left. Example
		// for DIRECTION_UP with a 101 x 60 content area: integer halving gives halfWidth 50, so
		// the apex is (50,0) and the base runs from (0,60) to (101,60).
		int contentWidth = getWidth() - paddingLeft - paddingRight;
		int contentHeight = getHeight() - paddingTop - paddingBottom;
		int halfWidth = contentWidth / 2;
		int halfHeight = contentHeight / 2;

		mPath.reset();
		mBorderPath.reset();
		if (mDirection == DIRECTION_LEFT) {
			mPath.moveTo(contentWidth, 0);
			mPath.lineTo(0, halfHeight);
			mPath.lineTo(contentWidth, contentHeight);
			// The outline is copied before any close so it can stay open. Then only the two drawn
			// segments are stroked, and the edge from the last point back to the start is left
			// out, along with its corners.
			mBorderPath.set(mPath);
			if (mBorderClosed)
				mBorderPath.close();
		} else if (mDirection == DIRECTION_UP) {
			mPath.moveTo(halfWidth, 0);
			mPath.lineTo(0, contentHeight);
			mPath.lineTo(contentWidth, contentHeight);
			mBorderPath.set(mPath);
			if (mBorderClosed)
				mBorderPath.close();
		} else if (mDirection == DIRECTION_RIGHT) {
			mPath.moveTo(0, 0);
			mPath.lineTo(contentWidth, halfHeight);
			mPath.lineTo(0, contentHeight);
			mBorderPath.set(mPath);
			if (mBorderClosed)
				mBorderPath.close();
		} else if (mDirection == DIRECTION_DOWN) {
			mPath.moveTo(0, 0);
			mPath.lineTo(halfWidth, contentHeight);
			mPath.lineTo(contentWidth, 0);
			mBorderPath.set(mPath);
			if (mBorderClosed)
				mBorderPath.close();
		}
		// The fill path is always closed, whatever mBorderClosed says.
		mPath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilt on every draw so that size or padding changes take effect without extra hooks.
		initPath();
		
		mPaint.setColor(getColorByState());
		canvas.drawPath(mPath, mPaint);
		
		int borderColor = getBorderColorByState();
		// A transparent border color, whether DEFAULT_BORDER_COLOR or a state color, skips the
		// stroke entirely.
		if (borderColor != Color.TRANSPARENT){
			mBorderPaint.setColor(borderColor);
			canvas.drawPath(mBorderPath, mBorderPaint);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Pressing changes the drawable state, and the redraw is what re-resolves the state
		// colors.
		invalidate();
	}

	private int getColorByState() {
		int color = mColor.getColorForState(getDrawableState(), DEFAULT_COLOR);
		return color;
	}
	
	private int getBorderColorByState() {
		int color = mBorderColor.getColorForState(getDrawableState(), DEFAULT_BORDER_COLOR);
		return color;
	}

	/**
	 * Sets the fill color of this triangle view.
	 * 
	 * @param color
	 *            the new fill color of this view
	 */
	public void setColor(int color) {
		// An empty state set matches every state, so this color is used whether pressed or not.
		mColor = new ColorStateList(new int[][] { new int[] {} }, new int[] { color });
		invalidate();
	}

	/**
	 * Sets the fill color of this triangle view.
	 * 
	 * @param color
	 *            the new fill color of this view.
	 */
	public void setColor(ColorStateList color) {
		mColor = color;
		invalidate();
	}

	/**
	 * Set the direction of this triangle view.
	 * 
	 * @param direction
	 *            id of the new direction of this view. The value can be one of
	 *            <var>DIRECTION_LEFT</var>, <var>DIRECTION_UP</var>,
	 *            <var>DIRECTION_RIGHT</var>, <var>DIRECTION_DOWN</var>
	 */
	public void setDirection(int direction) {
		mDirection = direction;
		invalidate();
	}
}
