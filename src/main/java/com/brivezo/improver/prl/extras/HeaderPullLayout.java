/*
 * Draws the pull header or footer of a pull-to-refresh list: a label, a rotating arrow, a circular
 * progress indicator and an optional linear hint bar, all inflated from one layout. The top
 * padding controls how much of it shows, and it is set either at once or animated by
 * SmoothChangePaddingRunnable, which re-posts itself each animation frame until it reaches its
 * target. Four state setters (pull, release, refreshing, done) choose which indicator is visible
 * and which entry of a four-entry label table to show, while hideHeaderForce makes them blank the
 * views instead. The mode given to the constructor selects the header or footer default labels.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.improver.prl.PullMode;
import com.brivezo.lib.lv.R;
import com.brivezo.log.Log;
import com.brivezo.widget.material.ProgressBarCircularIndeterminate;

public class HeaderPullLayout extends LinearLayout {

	private static final String TAG = "widget.HeaderPullLayout";

	/**
	 * Indices into every label table, which always holds four entries in this order.
	 */
	private static final int INDEX_PULL_STATUS_PULL = 0;
	private static final int INDEX_PULL_STATUS_RELEASE_TO_REFRESH = 1;
	private static final int INDEX_PULL_STATUS_REFRESHING = 2;
	private static final int INDEX_PULL_STATUS_DONE = 3;

	/**
	 * Values of the prlPullHeaderHintType attribute; PROGRESS replaces the arrow and spinner with
	 * mPullHintProgressBar.
	 */
	private static final int PULL_HINT_TYPE_NORMAL = 0;

	private static final int PULL_HINT_TYPE_PROGRESS = 1;

	private static final Interpolator PULL_ANIMATION_INTERPOLATOR = new LinearInterpolator();
	private static final long PULL_ARROW_ROTATE_ANIM_DURATION = 250;
	private static final long PULL_ARROW_REVERSE_ANIM_DURATION = 200;

	/**
	 * 箭头
	 */
	protected RotateAnimation mRotateAnimation;
	protected RotateAnimation mReverseAnimation;

	/**
	 * Default resource ids by state index; the footer table uses the same order.
	 */
	private static final int[] PULL_HEADER_LABELS_VERTICAL = new int[] {
			R.string.lib_prl_header_pull_label_vertical,
			R.string.lib_prl_header_release_label_vertical,
			R.string.lib_prl_header_refreshing_label_vertical,
			R.string.lib_prl_header_done_label_vertical, };

	private static final int[] PULL_FOOTER_LABELS_VERTICAL = new int[] {
			R.string.lib_prl_footer_pull_label_vertical,
			R.string.lib_prl_footer_release_label_vertical,
			R.string.lib_prl_footer_refreshing_label_vertical,
			R.string.lib_prl_footer_done_label_vertical, };

	protected RelativeLayout mHeaderLayout;
	protected TextView mStateTextView;
	protected ProgressBarCircularIndeterminate mProgressBar;
	protected ProgressBar mPullHintProgressBar;
	protected ImageView mArrowImageView;

	protected View mPullHeaderView;

	/**
	 * Active label table, four ids long; init sets it to the mode's defaults and
	 * setPullStatusLabels replaces it.
	 */
	protected int[] mPullStatusHints;
	
	private int mPullHintType = PULL_HINT_TYPE_NORMAL;

	public HeaderPullLayout(Context context, PullMode mode, AttributeSet attrs) {
		super(context);

		// mPullMode must be set before init, because getPullLabel and getVisiblePullLabels read
		// it; initStyleValue runs after init because it changes views that init inflates.
		this.mPullMode = mode;
		init(context, mPullMode);

		initStyleValue(context, attrs);
	}

	private void initStyleValue(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PullRefreshListView, R.attr.prlListViewStyle, 0);
		// Uses PULL_HINT_TYPE_NORMAL when the attribute is absent; the TypedArray is recycled as
		// soon as the value is read.
		mPullHintType = typedArray.getInteger(
				R.styleable.PullRefreshListView_prlPullHeaderHintType, PULL_HINT_TYPE_NORMAL);
		typedArray.recycle();

		if (isPullHintProgressBar()) {
			mPullHintProgressBar.setVisibility(VISIBLE);
			mProgressBar.setVisibility(GONE);
			mArrowImageView.setVisibility(GONE);
		}

	}

	/**
	 * Progress hint mode needs both the attribute value and a hint bar in the layout; otherwise
	 * the arrow and spinner are used.
	 */
	private boolean isPullHintProgressBar() {
		return (mPullHintType == PULL_HINT_TYPE_PROGRESS
				&& mPullHintProgressBar != null);
	}

	protected void init(Context context, PullMode mode) {

		// Both modes inflate the same layout; only the default labels differ.
		if (mode == PullMode.Header) {
			mPullHeaderView = View.inflate(context,
					R.layout.lib_prl_header_vertical, null);
			mPullStatusHints = PULL_HEADER_LABELS_VERTICAL;
		} else {
			mPullHeaderView = View.inflate(context,
					R.layout.lib_prl_header_vertical, null);
			mPullStatusHints = PULL_FOOTER_LABELS_VERTICAL;
		}

		mHeaderLayout = (RelativeLayout) mPullHeaderView
				.findViewById(R.id.lay_pull_header);
		mStateTextView = (TextView) mPullHeaderView
				.findViewById(R.id.tv_pull_state);
		mProgressBar = (ProgressBarCircularIndeterminate) mPullHeaderView
				.findViewById(R.id.pull_progress_bar);
		mArrowImageView = (ImageView) mPullHeaderView
				.findViewById(R.id.iv_pull_arrow);
		mPullHintProgressBar = (ProgressBar) mPullHeaderView.findViewById(R.id.pull_hint_progress_bar);

		addView(mPullHeaderView);

		initAnimations();
	}

	protected void initAnimations() {
		// Turns the arrow from 0 to -180 degrees about its centre. setFillAfter keeps it flipped
		// after the animation ends, and mReverseAnimation turns it back.
		mRotateAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		mRotateAnimation.setDuration(PULL_ARROW_ROTATE_ANIM_DURATION);
		mRotateAnimation.setInterpolator(PULL_ANIMATION_INTERPOLATOR);
		mRotateAnimation.setFillAfter(true);

		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setDuration(PULL_ARROW_REVERSE_ANIM_DURATION);
		mReverseAnimation.setInterpolator(PULL_ANIMATION_INTERPOLATOR);
		mReverseAnimation.setFillAfter(true);
	}

	/**
	 * 设置头部的大小
	 */
	public void setHeaderSize(int size) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, size);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mHeaderLayout.setLayoutParams(lp);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置下拉状态的提示文案。
	 * 
	 * @param labels
	 *            其为空时，所有状态都显示 R.string.lib_prl_label_null。否则依次为: 下拉提示文案、松开刷新文案、刷新中提示文案、刷新完成提示文案；
	 *            缺少或不大于0的项使用默认文案
	 */
	public void setPullStatusLabels(int[] labels) {
		// Example: {a, 0} uses a for the pull label and the mode's defaults for the other three;
		// entries beyond the fourth are ignored.
		if (labels == null || labels.length == 0) {
			mPullStatusHints = new int[] { R.string.lib_prl_label_null,
					R.string.lib_prl_label_null, R.string.lib_prl_label_null,
					R.string.lib_prl_label_null, };
		} else {
			int dft_len = PULL_HEADER_LABELS_VERTICAL.length;
			mPullStatusHints = new int[dft_len];

			final int len = labels.length;

			for (int i = 0; i < dft_len; i++) {
				if (i < len) {
					mPullStatusHints[i] = labels[i] > 0 ? labels[i]
							: getPullLabel(i);
				} else {
					mPullStatusHints[i] = getPullLabel(i);
				}
			}

		}
	}

	/**
	 * index must be 0 to 3.
	 */
	private int getPullLabel(int index) {
		return mPullMode == PullMode.Header ? PULL_HEADER_LABELS_VERTICAL[index]
				: PULL_FOOTER_LABELS_VERTICAL[index];
	}

	/**
	 * Example: a header height of 200 and padding of -100 give (200 - 100 - 30) * 100 / 200 = 35
	 * percent on the hint bar. Relies on mHeaderLayout already having layout params, such as those
	 * set by setHeaderSize.
	 */
	public void notifyHeaderPaddingForPull(int padding) {
		if (isPullHintProgressBar()) {
			int h = mHeaderLayout.getLayoutParams().height;
			int percent = (h + padding - 30) * 100 / h;
			Log.e("test", "******** " + padding + ", " + percent);
			mPullHintProgressBar.setProgress(percent);
		}

		setPullPadding(padding);
	}

	/**
	 * Any running animation is stopped first, or its next frame would overwrite this padding.
	 * Left, right and bottom padding are reset to 0.
	 */
	public void setPullPadding(int padding) {
		if (mCurChangePaddingRunnable != null) {
			mCurChangePaddingRunnable.stop();
		}
		setPadding(0, padding, 0, 0);
	}

	public void setPullPadding(int paddingTo, boolean isAnimation) {
		if (!isAnimation) {
			setPullPadding(paddingTo);
		} else {
			int curPaddingTop = getPaddingTop();
			int visibleH = mHeaderLayout.getLayoutParams() != null ? mHeaderLayout
					.getLayoutParams().height : 0;
			// Duration grows with distance: 200 ms times the distance over twice the visible
			// height, clamped to 200 to 400 ms. Example: height 100 and distance 300 give 1.5 *
			// 200 = 300 ms; distance 50 gives 50, raised to 200; a zero height gives 0, also
			// raised to 200.
			long duration = 0;
			if (visibleH > 0) {
				// 实际要执行动画的时间
				duration = (int) ((1.0 * Math.abs(paddingTo - curPaddingTop)
						/ visibleH / 2) * PULL_ARROW_REVERSE_ANIM_DURATION);
			}
			if (duration > PULL_ARROW_REVERSE_ANIM_DURATION * 2) {
				duration = PULL_ARROW_REVERSE_ANIM_DURATION * 2;
			} else if (duration < PULL_ARROW_REVERSE_ANIM_DURATION) {
                duration = PULL_ARROW_REVERSE_ANIM_DURATION;
            }
			
			Log.e("test", "------->>>> duration: " + duration + ", mCurChangePaddingRunnable is null: " + (mCurChangePaddingRunnable == null));
			
			if (mCurChangePaddingRunnable != null) {
				Log.e("test", "------------>>>> mCurChangePaddingRunnable is running: " + mCurChangePaddingRunnable.isRunning() + ", paddingTop: " + mCurChangePaddingRunnable.getPaddingTo());
			}
			
			// already animating to the same padding
			if (mCurChangePaddingRunnable != null
					&& mCurChangePaddingRunnable.isRunning()
					&& mCurChangePaddingRunnable.getPaddingTo() == paddingTo) {
				return;
			}

			// When a running animation is redirected, the new one starts from the old target,
			// because finish below moves the padding straight there.
			if (mCurChangePaddingRunnable != null
					&& mCurChangePaddingRunnable.isRunning()) {
				curPaddingTop = mCurChangePaddingRunnable.getPaddingTo();
			}

			// A running animation is finished, which moves the padding to its target; a stopped
			// one only has its queued frames removed.
			if (mCurChangePaddingRunnable != null
					&& mCurChangePaddingRunnable.getPaddingTo() != paddingTo) {
				// stop previous runnable
				if (mCurChangePaddingRunnable.isRunning()) {
					mCurChangePaddingRunnable.finish();
				} else {
					mCurChangePaddingRunnable.stop();
				}
			}

			// The listener clears the field only when the target is reached; a stopped runnable
			// stays referenced until it is replaced.
			mCurChangePaddingRunnable = new SmoothChangePaddingRunnable(
					curPaddingTop, paddingTo, duration,
					new OnSmoothScrollFinishedListener() {

						@Override
						public void onSmoothScrollFinished() {
							mCurChangePaddingRunnable = null;
							Log.d(TAG, "onSmoothScrollFinished ");
						}
					});
			// The first frame only records the start time, so the padding begins to change one
			// frame later.
			post(mCurChangePaddingRunnable);

		}

	}

	public void setHeaderBackground(int resId) {
		mHeaderLayout.setBackgroundResource(resId);
	}

	public void setHeaderTextColor(int color) {
		mStateTextView.setTextColor(color);
	}

	public void setHeaderPullArrow(int arrorRes) {
		mArrowImageView.setImageResource(arrorRes);
	}

	protected PullMode mPullMode;

	private SmoothChangePaddingRunnable mCurChangePaddingRunnable;

	/**
	 * While true, every state setter hides the views instead of updating them.
	 */
	protected boolean mHideForce;

	private void hideAllViews() {
		// Only views that are VISIBLE become INVISIBLE, so views that the hint mode made GONE stay
		// GONE and the layout keeps its shape.
		if (mArrowImageView.getVisibility() == View.VISIBLE)
			mArrowImageView.setVisibility(View.INVISIBLE);
		if (mProgressBar.getVisibility() == View.VISIBLE)
			mProgressBar.setVisibility(View.INVISIBLE);
		if (mStateTextView.getVisibility() == View.VISIBLE) {
			mStateTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses the mode's defaults when no table is set.
	 */
	private int[] getVisiblePullLabels() {
		return mPullMode == PullMode.Header ? (mPullStatusHints == null ? PULL_HEADER_LABELS_VERTICAL
				: mPullStatusHints)
				: (mPullStatusHints == null ? PULL_FOOTER_LABELS_VERTICAL
						: mPullStatusHints);
	}

	/**
	 * Flips the arrow up and shows the release label; the hint bar, when used, leaves
	 * indeterminate mode so it can show pull progress.
	 */
	public void setReleaseToRefreshState() {
		if (mHideForce) {
			hideAllViews();
		} else {
			if (isPullHintProgressBar()) {
				mPullHintProgressBar.setIndeterminate(false);
			} else {
				mProgressBar.setVisibility(View.GONE);
				mArrowImageView.setVisibility(View.VISIBLE);
			}

			mArrowImageView.startAnimation(mRotateAnimation); // 向上的箭头

			int[] prompts = getVisiblePullLabels();
			mStateTextView.setText(prompts[INDEX_PULL_STATUS_RELEASE_TO_REFRESH]);
		}
	}

	public void setPullToRefreshState(boolean isBack) {
		if (mHideForce) {
			hideAllViews();
		} else {

			if (isPullHintProgressBar()) {
				mPullHintProgressBar.setIndeterminate(false);
			} else {
				mProgressBar.setVisibility(View.GONE);
				mArrowImageView.setVisibility(View.VISIBLE);
			}

			// isBack asks for the reverse rotation, which undoes the flip that the fill-after
			// animation in setReleaseToRefreshState leaves behind.
			if (isBack) {
				mArrowImageView.startAnimation(mReverseAnimation); // 向下箭头
			}

			int[] prompts = getVisiblePullLabels();
			mStateTextView.setText(prompts[INDEX_PULL_STATUS_PULL]);
		}
	}

	public void setRefreshingState() {
		if (mHideForce) {
			hideAllViews();
		} else {

			if (isPullHintProgressBar()) {
				mPullHintProgressBar.setIndeterminate(true);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mArrowImageView.setVisibility(View.GONE);
				// clearAnimation drops the fill-after rotation so the arrow starts unflipped on
				// the next pull.
				mArrowImageView.clearAnimation();
			}

			int[] prompts = getVisiblePullLabels();
			mStateTextView.setText(prompts[INDEX_PULL_STATUS_REFRESHING]);
		}
	}

	public void setDoneState() {
		if (mHideForce) {
			hideAllViews();
		} else {

			if (isPullHintProgressBar()) {
				mPullHintProgressBar.setIndeterminate(true);
			} else {
				mProgressBar.setVisibility(View.GONE);
				mArrowImageView.setVisibility(View.GONE);
			}

			mArrowImageView.clearAnimation();

			int[] prompts = getVisiblePullLabels();
			mStateTextView.setText(prompts[INDEX_PULL_STATUS_DONE]);
		}
	}

	public void setTextSize(int unit, float size) {
		mStateTextView.setTextSize(unit, size);
	}

	public void setExtraHeaderView(View view) {

	}

	/**
	 * Moves the top padding linearly from mPaddingFrom to mPaddingTo over mDuration ms, one step
	 * per animation frame on the view's queue.
	 */
	final class SmoothChangePaddingRunnable implements Runnable {
		private final long mDuration;
		private final int mPaddingFrom;
		private final int mPaddingTo;
		private final int mPaddingDelta;
		/**
		 * -1 means the first frame has not run yet.
		 */
		private long mStartTime = -1;

		private boolean mContinueRunning = true;
		/**
		 * Stays -1 until the first computed frame.
		 */
		private int mCurrentPadding = -1;
		private final Interpolator mInterpolator;
		private OnSmoothScrollFinishedListener mOnSmothScrollFinishListener;

		public SmoothChangePaddingRunnable(final int paddingFrom,
				final int paddingTo, final long duration,
				OnSmoothScrollFinishedListener listener) {
			mPaddingFrom = paddingFrom;
			mPaddingTo = paddingTo;
			mPaddingDelta = paddingTo - paddingFrom;
			mDuration = duration;
			mOnSmothScrollFinishListener = listener;
			mInterpolator = new LinearInterpolator();
		}

		public int getPaddingTo() {
			return mPaddingTo;
		}

		@Override
		public void run() {
			/**
			 * Only set mStartTime if this is the first time we're starting,
			 * else actually calculate the padding
			 */
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();
			} else {
				// elapsed time normalized to 0..1000
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime))
						/ mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				// Example: from 0 to -200 over 200 ms, 100 ms in gives 500, so the padding is 0 +
				// 0.5 * -200 = -100.
				mCurrentPadding = (int) (mPaddingFrom
						+ mInterpolator.getInterpolation(normalizedTime / 1000f)
								* mPaddingDelta);

				changePadding(mCurrentPadding);
			}

			// If we're not at the target padding, keep going...
			if (mContinueRunning && mPaddingTo != mCurrentPadding) {
				// IMPORTANT: Do NOT use 'postOnAnimation' is this has been
				// introduced in API
				// 16 and will crash in lower platforms. ViewCompat handles that
				// here
				ViewCompat.postOnAnimation(HeaderPullLayout.this, this);
			} else if (mOnSmothScrollFinishListener != null) {
				// The final frame at 1000 computes exactly mPaddingFrom + mPaddingDelta, which
				// equals mPaddingTo, so the loop ends there and the listener runs.
				mOnSmothScrollFinishListener.onSmoothScrollFinished();
			}
		}

		private void changePadding(int padding) {
			Log.i(TAG, "-------- change padding: " + padding);
			// Unlike setPullPadding, this keeps the left, right and bottom padding.
			HeaderPullLayout.this.setPadding(HeaderPullLayout.this.getPaddingLeft(),
					padding, HeaderPullLayout.this.getPaddingRight(),
					HeaderPullLayout.this.getPaddingBottom());
		}

		/**
		 * False once the runnable is stopped or once the last frame has set the target padding.
		 */
		public boolean isRunning() {
			return mContinueRunning && mPaddingTo != mCurrentPadding;
		}

		public void stop() {
			mContinueRunning = false;
			HeaderPullLayout.this.removeCallbacks(this);
		}

		/**
		 * Moves to the target before stopping, so a cut-short animation still ends at its
		 * destination.
		 */
		public void finish() {
			changePadding(mPaddingTo);
			stop();
		}

	}

	private static interface OnSmoothScrollFinishedListener {
		void onSmoothScrollFinished();
	}

	/**
	 * Hides the views at once and sets the flag, so later state changes keep them hidden until
	 * cancelForceHideHeader is called.
	 */
	public void hideHeaderForce() {
		mHideForce = true;
		mStateTextView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mArrowImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears the flag and shows the label again. The arrow and progress bar are restored by the
	 * next state setter.
	 */
	public void cancelForceHideHeader() {
		mHideForce = false;
		mStateTextView.setVisibility(View.VISIBLE);
	}

}
