/*
 * A Button whose background is a rounded, optionally stroked state-list drawable built by a
 * FlatWidgetProxy created with the selector flag on, so the pressed state can get its own colors.
 * Each setter forwards to the proxy, which rebuilds and reapplies the background at once.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FlatButton extends Button {

	/**
	 * Protected so subclasses such as FlatProcessButton can switch the proxy between loading and
	 * normal colors.
	 */
	protected FlatWidgetProxy mFlatProxy;

	public FlatButton(Context context) {
		this(context, null);
	}

	public FlatButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, defStyle, true);
		mFlatProxy.refresh();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The background is applied in the constructor and applied again here, after
		// inflation.
		mFlatProxy.refresh();
	}

	public void setSelectorColors(int... colors) {
		mFlatProxy.setSelectorColors(colors);
	}

	public void setStrokeColors(int... strokeColors) {
		mFlatProxy.setStrokeColors(strokeColors);
	}

	public void setStroke(int strokeWidth, int... strokeColors) {
		mFlatProxy.setStroke(strokeWidth, strokeColors);
	}

	public void setStrokeEnabled(boolean enabled) {
		mFlatProxy.setStrokeEnabled(enabled);
	}

	public void setCornerRadius(int cornerRadius) {
		mFlatProxy.setCornerRadius(cornerRadius);
	}

	/**
	 * Reloads the proxy's colors from the style and also applies that style as the text
	 * appearance.
	 */
	public void setStyle(int styleId) {
		mFlatProxy.setStyle(styleId);
		setTextAppearance(getContext(), styleId);
	}
}
