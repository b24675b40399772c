/*
 * An ImageButton whose background is a pressed-aware rounded drawable from a FlatWidgetProxy with
 * the selector flag on. The constructor builds the proxy and applies the background, inflation
 * applies it once more, and each setter passes its colors or sizes to the proxy, which rebuilds
 * the background right away.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FlatImageButton extends ImageButton {

	private FlatWidgetProxy mFlatProxy;

	public FlatImageButton(Context context) {
		this(context, null);
	}

	public FlatImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, true);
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

	/**
	 * A second color sets the pressed stroke; with only one, the pressed stroke follows the
	 * pressed fill.
	 */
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
