/*
 * Draws the image, then, when roundRadius is not positive, paints a shade color over everything
 * outside a centred circle and can stroke a circular border. The circle path uses inverse winding
 * fill, so drawing it covers only the area outside the circle and masks the image corners. Shade
 * and border colors come from ColorStateLists resolved against the current drawable state, with
 * the transparent resource color as the fallback. setPressed invalidates so that pressed colors
 * appear. A positive roundRadius skips both the shade and the border.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.framework.R;
import com.brivezo.util.ResourceUtil;

public class CircleImageView extends ImageView {

	protected Path mPath = new Path();
	protected Paint mShadePaint = new Paint();
	protected Paint mBorderPaint = new Paint();

	protected ColorStateList mShadeColors;
	protected ColorStateList mBorderColors;
	protected float mBorderWidth;
	protected float mBorderPadding;

	protected float mRoundRadius;

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, 0, defStyle);
		mShadeColors = ta.getColorStateList(R.styleable.CircleImageView_shadeColor);
		mBorderColors = ta.getColorStateList(R.styleable.CircleImageView_borderColor);
		// The border stroke defaults to 2dp when the attribute is absent.
		mBorderWidth = ta.getDimension(R.styleable.CircleImageView_circleBorderWidth, ResourceUtil.dp2px(context, 2.0f));
		mBorderPadding = ta.getDimension(R.styleable.CircleImageView_borderPadding, 0);
		mRoundRadius = ta.getDimension(R.styleable.CircleImageView_roundRadius, 0);
		ta.recycle();

		mShadePaint.setAntiAlias(true);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);

		// Inverse winding makes drawPath fill the outside of the circle instead of the inside.
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRoundRadius <= 0) {
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int vwidth = getWidth();
			int vheight = getHeight();
			// The radius comes from the width less horizontal padding, while the centre is the
			// middle of the whole view. Example: width 100 with padding 10 on each side gives
			// radius 40 at (50, 50).
			int width = vwidth - paddingLeft - paddingRight;
			float centerX = vwidth / 2.0f;
			float centerY = vheight / 2.0f;
			float radius = width / 2.0f;

			canvas.save();
			mPath.reset();
			mPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
			mShadePaint.setColor(getShadeColorByState());
			canvas.drawPath(mPath, mShadePaint);

			// The border is drawn only when a border color list was given.
			if (mBorderColors != null) {
				// Insetting by half the stroke puts its outer edge at borderPadding from the view
				// edge. Example: width 100, padding 0 and stroke 4 give radius 48, with the outer
				// edge at 50.
				float radiusBorder = vwidth / 2.0f - mBorderPadding - mBorderWidth / 2.0f;
				mBorderPaint.setColor(getBorderColorByState());
				canvas.drawCircle(centerX, centerY, radiusBorder, mBorderPaint);
			}
			canvas.restore();
		}
	}

	/**
	 * 背景状态改变的时候同时更新CircleImageView
	 */
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		invalidate();
	}

	/**
	 * 设置遮罩颜色
	 */
	public void setShadeColor(final ColorStateList colorStateList) {
		mShadeColors = colorStateList;
		invalidate();
	}

	protected int getShadeColorByState() {
		// Without a shade list the shade is transparent, so the corners are left unmasked.
		return (mShadeColors != null) ? mShadeColors.getColorForState(
				getDrawableState(), getColor(R.color.transparent)) : 
					getColor(R.color.transparent);
	}

	/**
	 * 根据当前状态获取边框颜色
	 */
	private int getBorderColorByState() {
		return (mBorderColors != null) ? mBorderColors.getColorForState(
				getDrawableState(), getColor(R.color.transparent))
				: getColor(R.color.transparent);
	}

	
	private int getColor(int colorId) {
		return ResourceUtil.getColor(getContext(), colorId);
	}
}
