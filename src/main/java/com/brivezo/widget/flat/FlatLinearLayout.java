/*
 * A LinearLayout whose background is a pressed-aware rounded drawable from a FlatWidgetProxy with
 * the selector flag on; the setters forward to the proxy, which redraws at once.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlatLinearLayout extends LinearLayout {
	private FlatWidgetProxy mFlatProxy;

	public FlatLinearLayout(Context context) {
		this(context, null);
	}

	/**
	 * There is no defStyle constructor, so the proxy reads XML attributes with a default style of
	 * 0.
	 */
	public FlatLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, 0, true);
		mFlatProxy.refresh();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFlatProxy.refresh();
	}

	public void setSelectorColors(final int... colors) {
		mFlatProxy.setSelectorColors(colors);
	}

	public void setStrokeColors(final int... strokeColors) {
		mFlatProxy.setStrokeColors(strokeColors);
	}

	public void setStroke(final int strokeWidth, final int... strokeColors) {
		mFlatProxy.setStroke(strokeWidth, strokeColors);
	}

	public void setStrokeEnabled(boolean enabled) {
		mFlatProxy.setStrokeEnabled(enabled);
	}

	public void setCornerRadius(final int cornerRadius) {
		mFlatProxy.setCornerRadius(cornerRadius);
	}
}
