/*
 * An EditText with a flat rounded background from a FlatWidgetProxy built with the selector flag
 * off, so unless XML turns it on, pressed and unpressed states share one color. Its setters take
 * single colors and pass them to the proxy, which redraws the background.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FlatEditText extends EditText {
	private FlatWidgetProxy mFlatProxy;

	public FlatEditText(Context context) {
		this(context, null);
	}

	public FlatEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, false);
		mFlatProxy.refresh();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFlatProxy.refresh();
	}

	public void setSelectorColor(final int color) {
		mFlatProxy.setSelectorColors(color);
	}

	/**
	 * Changes only the stroke color; the stroke is still drawn only if its width is above zero.
	 */
	public void setStroke(int strokeColor) {
		mFlatProxy.setStrokeColors(strokeColor);
	}

	public void setStroke(int strokeWidth, int strokeColor) {
		mFlatProxy.setStroke(strokeWidth, strokeColor);
	}

	public void setStrokeEnabled(boolean enabled) {
		mFlatProxy.setStrokeEnabled(enabled);
	}

	public void setCornerRadius(final int cornerRadius) {
		mFlatProxy.setCornerRadius(cornerRadius);
	}


}
