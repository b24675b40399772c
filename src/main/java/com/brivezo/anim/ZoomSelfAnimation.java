/*
 * Animates a view's height from one pixel value to another by rewriting its layout params on each
 * frame, while forcing its width to MATCH_PARENT.
 */
package com.brivezo.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ZoomSelfAnimation extends Animation {

	private View mView;
	private int mFromDelta, mToDelta;
	private int mOffset;

	public ZoomSelfAnimation(View view, int from, int to, int duration) {
		mView = view;
		mFromDelta = from;
		mToDelta = to;
		mOffset = mToDelta - mFromDelta;

		setDuration(duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear from the start height: from 100 to 300 at interpolatedTime 0.5 gives 200, and the
		// cast truncates fractions.
		int offset = mFromDelta + (int) (mOffset * interpolatedTime);

		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = (int) offset;
		mView.setLayoutParams(lp);
		mView.invalidate();
	}

}
