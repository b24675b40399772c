/*
 * Draws a row of star images for a score and lets the user set that score by touch. The
 * constructor reads the drawables, gravity, spacing, score, maximum and star count from XML
 * attributes; initializeDrawable turns them into one Rect per star, and onDraw picks a full, half
 * or empty image for each Rect. Touch events map the x position to a score snapped to half-star
 * steps, and setScore then recomputes the Rects and redraws. The listener gets onGradeChanged on
 * every tracked touch event and onGradeFinished once tracking stops with a score different from
 * the one at ACTION_DOWN.
 */
package com.brivezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivezo.framework.R;

/**
 * 评分控件<br>
 * 支持显示半星.<br>
 * 支持传入 Drawable 或者 资源 ID 设置星星图片, 支持触摸评分.
 * 
 */
public class GradeScoreView extends View {
	/**
	 * Values of the scoreGravity attribute; any other value leaves the horizontal offset at 0,
	 * i.e. left aligned.
	 */
	private static final int GRAVITY_LEFT = 1;
	private static final int GRAVITY_CENTER = 2;
	private static final int GRAVITY_RIGHT = 3;

	/**
	 * With the defaults of 5 stars and a maximum of 10, each star is worth 2 points.
	 */
	private static final int DEFAULT_COUNT = 5;
	private static final float DEFAULT_SCORE = 0;
	private static final float DEFAULT_MAX_SCORE = 10;

	/** 评分框前景. */
	private Drawable mFullDrawable;
	/** 评分框半选择背景 */
	private Drawable mHalfDrawable;
	/** 评分框背景: null 表示不显示背景 */
	private Drawable mNoneDrawable;

	/** 每颗星的显示区域 */
	private Rect[] bounds = null;
	/** 评分的, Grade_Gravity */
	private int mGravity;
	/** 评分,横向间距. 单位px */
	private int mPaddingDrawable;
	/** 目前值 */
	private double mScore;
	/** 评分总数 */
	private int mScoreCount;
	/** 评分总分, 最大值 */
	private double mScoreMax;

	private IOnGradeChangedListener mOnGradeChangedListener;

	/**
	 * metrics info. 触摸类
	 */
	private int mScaledTouchSlop;
	/** 触摸状态下. 起始点 X */
	private float mTouchDownX;
	/** 是否正在拖动 */
	private boolean mIsDragging;

	/** 开始滑动时的分数 */
	private double startTrakingScore;

	public GradeScoreView(Context context) {
		this(context, null);
	}

	public GradeScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScoreView);
		mFullDrawable = a.getDrawable(R.styleable.ScoreView_fullDrawable);
		mHalfDrawable = a.getDrawable(R.styleable.ScoreView_halfDrawable);
		mNoneDrawable = a.getDrawable(R.styleable.ScoreView_noneDrawable);
		mGravity = a.getInteger(R.styleable.ScoreView_scoreGravity,
				GRAVITY_CENTER);
		mPaddingDrawable = a.getDimensionPixelOffset(
				R.styleable.ScoreView_paddingDrawable, 0);

		mScore = a.getFloat(R.styleable.ScoreView_score, DEFAULT_SCORE);
		mScoreMax = a.getFloat(R.styleable.ScoreView_scoreMax,
				DEFAULT_MAX_SCORE);
		mScoreCount = a.getInteger(R.styleable.ScoreView_scoreCount,
				DEFAULT_COUNT);
		a.recycle();

		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Without a full-star image nothing is drawn and no bounds are computed.
		if (mFullDrawable == null) {
			return;
		}

		// If bounds were not yet computed, this pass only computes them and draws no stars.
		if (bounds == null) {
			initializeDrawable();
		} else {
			// 绘制所有需要显示的Bounds
			double step = getProgressPerStar();

			for (int i = 0; i < mScoreCount; i++) {
				// Score at which star i counts as full; with step 2, star index 2 needs a score of
				// at least 6.
				final double score = (i + 1) * step;
				Drawable d = null;
				// 当前分数是否大于这个单位
				if (score <= mScore) {
					d = mFullDrawable;

				} else {// 是否大于半颗星
					// step is the score per star. With step 2 and score 7, stars 1-3 are full,
					// star 4 (8 - 7 = 1) is half and star 5 is empty.
					boolean over_half = score - mScore <= step / 2;
					if (over_half) {
						// 半颗星位置, 没有半星图片时使用背景
						d = mHalfDrawable == null ? mNoneDrawable
								: mHalfDrawable;
					} else {
						d = mNoneDrawable;
					}
				}
				// A null Rect marks a star that initializeDrawable chose to hide.
				if (d != null && (bounds != null && bounds[i] != null)) {
					d.setBounds(bounds[i]);
					d.draw(canvas);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 大小变化的时候,重新计算 bounds
		initializeDrawable();
		invalidate();
		requestLayout();
	}

	/**
	 * 重新计算 bounds<br>
	 * 显示颗数使用(0.5 +x) 方式 四舍五入. 不使用(Math.round() )<br>
	 */
	private void initializeDrawable() {
		if (mFullDrawable == null) {
			return;
		}

		// 分数对应的颗数, 没有背景时用于计算显示颗数
		double aboveCount = mScore / getProgressPerStar();
		int d_width = mFullDrawable.getIntrinsicWidth();
		int d_height = mFullDrawable.getIntrinsicHeight();
		// 尺寸, 以全部显示为标准
		int w = d_width * mScoreCount;
		int h = d_height;
		// 尚未测量时, 按照最小范围显示.
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();
		// Before measurement, the stars' intrinsic size is used so the row still gets a width and
		// height.
		if (viewHeight == 0 || viewWidth == 0) {
			viewWidth = w;
			viewHeight = h;
			// 设定自己布局
			setMeasuredDimension(w, h);
		}

		// 按照布局, 重新调整基础尺寸
		h = viewHeight;
		// Star width is scaled from the view height keeping the image aspect ratio; a 20x10 image
		// in a 30px high view becomes 60px wide.
		w = h * d_width / d_height;
		// 有背景时显示全部颗数, 否则只显示有分数的颗数
		int itemCount = mNoneDrawable != null ? mScoreCount
				: (int) (aboveCount + 0.5);
		// Width left over after the stars and the gaps between them; it goes negative when the
		// stars are wider than the view.
		int blankSize = viewWidth - itemCount * w - mPaddingDrawable
				* (itemCount - 1);

		// 根据 gravity 计算左侧偏移
		int gravity_offset = 0;
		if (mGravity == GRAVITY_LEFT) {
			gravity_offset = 0;
		} else if (mGravity == GRAVITY_CENTER) {
			gravity_offset = blankSize / 2;
		} else if (mGravity == GRAVITY_RIGHT) {
			gravity_offset = blankSize;
		}
		// The array is allocated once with the star count; stars from itemCount onward get null
		// bounds below.
		if (bounds == null) {
			bounds = new Rect[mScoreCount];
		}
		int topPadding = (viewHeight - h) / 2;
		for (int count = 0; count < mScoreCount; count++) {
			int left = mPaddingDrawable * count + count * w + gravity_offset;
			int right = left + w;
			if (count < itemCount) {
				bounds[count] = new Rect(left, topPadding, right, topPadding
						+ h);
			} else {
				// null 处理, 对应位置不显示
				bounds[count] = null;
			}
		}
	}

	/**
	 * An id of 0 or less keeps the current image for that slot.
	 */
	public void setScoreDrawables(int fullId, int halfId, int noneId) {
		Resources res = getContext().getResources();
		if (fullId > 0) {
			mFullDrawable = res.getDrawable(fullId);
		}
		if (halfId > 0) {
			mHalfDrawable = res.getDrawable(halfId);
		}
		if (noneId > 0) {
			mNoneDrawable = res.getDrawable(noneId);
		}
		initializeDrawable();
		invalidate();
		requestLayout();
	}

	/**
	 * Unlike the id variant, null replaces the image; a null full image stops all drawing.
	 */
	public void setScoreDrawables(Drawable full, Drawable half, Drawable none) {
		mFullDrawable = full;
		mHalfDrawable = half;
		mNoneDrawable = none;
		initializeDrawable();
		invalidate();
		requestLayout();
	}

	/**
	 * An id of 0 or less removes the background, so only the scored stars are shown.
	 */
	public void setNoneDrawable(int noneId) {
		Resources res = getContext().getResources();
		if (noneId > 0) {
			mNoneDrawable = res.getDrawable(noneId);
		} else {
			mNoneDrawable = null;
		}
		initializeDrawable();
		invalidate();
		requestLayout();
	}

	/**
	 * 设定分数, 并重新布局绘制
	 * 
	 * @param score
	 */
	public void setScore(double score) {
		// The score is not clamped; bounds are recomputed because the visible star count can
		// depend on the score.
		mScore = score;
		initializeDrawable();
		invalidate();
		requestLayout();
	}

	public double getScore() {
		return mScore;
	}

	void onStartTrackingTouch() {
		mIsDragging = true;
	}

	/**
	 * Ending a drag reports onGradeFinished only if the score differs from startTrakingScore,
	 * which is recorded at ACTION_DOWN.
	 */
	void onStopTrackingTouch() {
		mIsDragging = false;
		dispatchGradeChangeListener(true);
	}

	private void dispatchGradeChangeListener(boolean fromUser) {
		if (mOnGradeChangedListener != null && fromUser) {
			boolean gradeChanged = mScore != startTrakingScore;
			if (gradeChanged) {
				mOnGradeChangedListener.onGradeFinished(mScore);
			}
		}
	}

	/**
	 * Walks every ancestor ViewGroup; below API 14 it always returns false.
	 */
	@SuppressLint("NewApi")
	public boolean isInScrollingContainer() {
		ViewParent p = getParent();
		while (p != null && p instanceof ViewGroup) {
			if (Build.VERSION.SDK_INT >= 14) {
				if (((ViewGroup) p).shouldDelayChildPressedState()) {
					return true;
				}
			}
			p = p.getParent();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTrakingScore = mScore;
				// Inside a scrolling parent, dragging waits until the finger moves past the touch
				// slop, so the parent can still scroll.
				if (isInScrollingContainer()) {
					mTouchDownX = event.getX();
				} else {
					setPressed(true);
					onStartTrackingTouch();
					trackTouchEvent(event);
					attemptClaimDrag();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsDragging) {
					trackTouchEvent(event);
				} else {
					final float x = event.getX();
					if (Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
						// 滑动超过阈值, 开始拖动
						setPressed(true);
						onStartTrackingTouch();
						trackTouchEvent(event);
						attemptClaimDrag();
					}
				}
				break;
			// A tap without a drag still sets the score from the lift position and reports it as
			// finished.
			case MotionEvent.ACTION_UP:
				if (mIsDragging) {
					setPressed(false);
					// 最后一个具体点的手势选择
					trackTouchEvent(event);
					onStopTrackingTouch();
				} else {
					// 处理只按下抬起未滑动的情况
					onStartTrackingTouch();
					trackTouchEvent(event);
					onStopTrackingTouch();
				}
				// 重绘
				invalidate();
				break;
			// Cancelling keeps whatever score earlier moves set; it only ends tracking.
			case MotionEvent.ACTION_CANCEL:
				if (mIsDragging) {
					onStopTrackingTouch();
					// 取消.回复
					setPressed(false);
				}
				invalidate();
				break;
			}
			return true;
		} else {
			// disable 对外无响应.
			return false;
		}
	}

	/** 触摸进度偏移量 */
	float mTouchProgressOffset;

	/**
	 * Maps x to a score snapped down to half stars. Example: width 200, no padding, x 70 gives
	 * scale 0.35 and progress 3.5 out of 10; with step 2, one whole star is 2, the remainder 1.5
	 * reaches half a step, so the score becomes 3.
	 */
	private void trackTouchEvent(MotionEvent event) {
		final int width = getWidth();
		final int available = width - getPaddingLeft() - getPaddingRight();
		int x = (int) event.getX();
		float scale;
		float progress = 0;
		// Touches left of or right of the padded area clamp to 0 or the maximum score.
		if (x < getPaddingLeft()) {
			scale = 0.0f;
		} else if (x > width - getPaddingRight()) {
			scale = 1.0f;
		} else {
			scale = (float) (x - getPaddingLeft()) / (float) available;
			progress = mTouchProgressOffset;
		}

		progress += scale * mScoreMax;
		double stepProgress = getProgressPerStar();
		// 不足半颗星舍去, 达到半颗星加半颗
		int stepIntegral = (int) (progress / stepProgress);
		double stepFloat = progress % stepProgress;
		double newScore = stepIntegral * stepProgress;
		if (stepFloat >= stepProgress / 2.0d) {
			newScore += stepProgress / 2.0;
		}

		setScore(newScore);
		if (mOnGradeChangedListener != null) {
			mOnGradeChangedListener.onGradeChanged(mScore, true);
		}
	}

	/**
	 * 每颗星星占多大比例
	 */
	private double getProgressPerStar() {
		// A star count of 0 or less falls back to 1 so the divisions in onDraw and trackTouchEvent
		// do not divide by zero.
		return (mScoreCount > 0) ? mScoreMax / (double) mScoreCount : 1.0d;
	}

	/**
	 * Stops ancestors from intercepting the rest of this gesture once the view starts tracking it.
	 */
	private void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	public void setIOnGradeChangedListener(IOnGradeChangedListener listener) {
		mOnGradeChangedListener = listener;
	}

	/**
	 * Listener for grade change events
	 */
	public interface IOnGradeChangedListener {
		/**
		 * Called on every tracked touch event; fromUser is always true in this class.
		 */
		void onGradeChanged(double score, boolean fromUser);

		/**
		 * Called once per gesture, when tracking stops with a changed score.
		 */
		void onGradeFinished(double score);
	}
}
