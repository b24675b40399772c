/*
 * A TextView with a flat rounded background from a FlatWidgetProxy created with the selector flag
 * off, so unless XML sets flatSelectorEnabled the pressed look matches the normal one. The
 * constructor and onFinishInflate both apply the background, and the setters forward to the proxy,
 * which redraws immediately.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlatTextView extends TextView {
	private FlatWidgetProxy mFlatProxy;

	public FlatTextView(Context context) {
		this(context, null);
	}

	public FlatTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, false);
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

	/**
	 * Sets width and colors in one rebuild; a width of 0 or less draws no stroke.
	 */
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
