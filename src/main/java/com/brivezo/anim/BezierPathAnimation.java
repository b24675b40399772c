/*
 * Moves a view along a Bezier curve between two points. The constructors store raw coordinates and
 * their types. initialize turns them into pixel start and end points and sets the control points
 * from those. Each frame, applyTransformation evaluates either the quadratic curve (the default)
 * or the cubic curve and sets the result as the translation. setQuadraticPath can switch curves
 * before or during the run, because the flag is read on every frame.
 */
package com.brivezo.anim;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brivezo.log.Log;

public class BezierPathAnimation extends Animation {

	// 用于标识FromXValue参数的意义。其中，ABSOLUTE代表绝对的像素值
	private int mFromXType = Animation.ABSOLUTE;
	// 参数意义同上
	private int mToXType = Animation.ABSOLUTE;

	/**
	 * Y types are resolved against the view height and parent height, just as the X types use
	 * widths.
	 */
	private int mFromYType = Animation.ABSOLUTE;
	private int mToYType = Animation.ABSOLUTE;

	// x移动的起始坐标值，取决于mFromXType的设置
	private float mFromXValue = 0.0f;
	// x移动的目标坐标值
	private float mToXValue = 0.0f;

	// Y对应参数同上
	private float mFromYValue = 0.0f;
	private float mToYValue = 0.0f;

	/**
	 * Replaced in initialize with resolved pixel values, so these are only meaningful after
	 * initialize has run.
	 */
	private PointF mStartPoint = new PointF();
	private PointF mEndPoint = new PointF();

	/**
	 * Both are recomputed in initialize: mControl1 is the start point, and mControl2 has the
	 * horizontal midpoint and the end Y.
	 */
	private PointF mControl1 = new PointF();
	private PointF mControl2 = new PointF();

	// 注意，上述两个控制点，如果采用三阶贝塞尔曲线，表示两个控制点，如果采用二阶贝塞尔曲线，都表示mControl1这一个点。

	private boolean isQuadraticPath = true;

	/**
	 * Every type is ABSOLUTE, so the four deltas are used directly as pixel offsets.
	 */
	public BezierPathAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		mFromXValue = fromXDelta;
		mToXValue = toXDelta;
		mFromYValue = fromYDelta;
		mToYValue = toYDelta;

		mFromXType = Animation.ABSOLUTE;
		mToXType = Animation.ABSOLUTE;
		mFromYType = Animation.ABSOLUTE;
		mToYType = Animation.ABSOLUTE;
	}

	/**
	 * A type such as RELATIVE_TO_SELF or RELATIVE_TO_PARENT makes its value a fraction that
	 * resolveSize multiplies by the view size or the parent size.
	 */
	public BezierPathAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType,
			float fromYValue, int toYType, float toYValue) {

		mFromXValue = fromXValue;
		mToXValue = toXValue;
		mFromYValue = fromYValue;
		mToYValue = toYValue;

		mFromXType = fromXType;
		mToXType = toXType;
		mFromYType = fromYType;
		mToYType = toYType;

	}

	/**
	 * 初始化必须要的系数
	 */
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// For example, RELATIVE_TO_PARENT with 0.5 and a parent 400 px wide gives fromX = 200.
		float fromX = resolveSize(mFromXType, mFromXValue, width, parentWidth);
		float fromY = resolveSize(mFromYType, mFromYValue, height, parentHeight);
		mStartPoint = new PointF(fromX, fromY);

		float toX = resolveSize(mToXType, mToXValue, width, parentWidth);
		float toY = resolveSize(mToYType, mToYValue, height, parentHeight);
		mEndPoint = new PointF(toX, toY);

		// control point
		mControl1.set(mStartPoint.x, mStartPoint.y);
		// With start (0,0) and end (100,200), this gives mControl2 = (50,200), so the cubic path
		// first heads toward the end's Y level and then slides across to the end.
		mControl2.set((mEndPoint.x + mStartPoint.x) / 2, mEndPoint.y);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		if (isQuadraticPath) {
			PointF p = bezier2(interpolatedTime);

			// setTranslate replaces whatever the matrix held, so any earlier matrix content is
			// discarded each frame.
			t.getMatrix().setTranslate(p.x, p.y);
		} else {
			PointF p = bezier3(interpolatedTime);

			t.getMatrix().setTranslate(p.x, p.y);
		}
	}

	public BezierPathAnimation setQuadraticPath(boolean isQuadraticPath) {
		this.isQuadraticPath = isQuadraticPath;
		return this;
	}

	private PointF bezier2(float t) {
		PointF p = new PointF();

		float d = 1 - t;

		// Because mControl1 equals the start point, this reduces to (1−t²)·start + t²·end: a
		// straight line whose progress speeds up over time.
		p.x = d * d * mStartPoint.x + 2 * d * t * mControl1.x + t * t * mEndPoint.x;
		p.y = d * d * mStartPoint.y + 2 * d * t * mControl1.y + t * t * mEndPoint.y;
		Log.e("test", "bezier, p.x: " + p.x + ", p.y: " + p.y);
		return p;
	}

	private PointF bezier3(float t) {
		PointF p = new PointF();
		float d = 1 - t;
		// At t = 0.5 with start (0,0), control1 (0,0), control2 (50,200) and end (100,200), the
		// weights are 0.125/0.375/0.375/0.125, which gives (31.25, 100).
		p.x = d * d * d * mStartPoint.x + 3 * t * d * d * mControl1.x + 3 * t * t * d * mControl2.x + t * t * t
				* mEndPoint.x;
		p.y = d * d * d * mStartPoint.y + 3 * t * d * d * mControl1.y + 3 * t * t * d * mControl2.y + t * t * t
				* mEndPoint.y;
		Log.e("test", "bezier, p.x: " + p.x + ", p.y: " + p.y);

		return p;
	}
}
