/*
 * An ImageView with a rounded, optionally stroked background drawn by a FlatWidgetProxy whose
 * selector flag is off by default, so the pressed state reuses the normal fill and stroke. Every
 * setter hands its values to the proxy, which rebuilds and reapplies the background.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlatImageView extends ImageView {
	private FlatWidgetProxy mFlatProxy;

	public FlatImageView(Context context) {
		this(context, null);
	}

	public FlatImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, false);
		mFlatProxy.refresh();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFlatProxy.refresh();
	}

	/**
	 * A second color is stored as the pressed fill, but with the selector off the next rebuild
	 * overwrites it with the first.
	 */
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
