package com.brivezo.widget.flat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.brivezo.framework.R;

/**
 * Button that can put an image in front of its text, sized by the CompoundTextView attributes.
 */
public class FlatComButton extends FlatButton {
	private Drawable imageDrawable;
	private int imageDrawableWidth;
	private int imageDrawableHeight;

	public FlatComButton(Context context) {
		this(context, null);
	}

	public FlatComButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatComButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context
				.obtainStyledAttributes(attrs, R.styleable.CompoundTextView, 0,
						defStyle);
		int imageResId = a.getResourceId(R.styleable.CompoundTextView_imageDrawable, -1);
		imageDrawableWidth = a.getDimensionPixelSize(R.styleable.CompoundTextView_imageWidth, -1);
		imageDrawableHeight = a.getDimensionPixelSize(R.styleable.CompoundTextView_imageHeight, -1);

		// A result of -1 means no image attribute was given, and the text is left unchanged.
		if(imageResId != -1){
			Drawable drawable = getResources().getDrawable(imageResId);
			// Bounds use the given width and height when both are set, else the intrinsic size.
			if(imageDrawableWidth != -1 && imageDrawableHeight != -1){
				drawable.setBounds(0, 0, imageDrawableWidth, imageDrawableHeight);
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			// Two spaces are prepended: the span over index 0 replaces the first one, and the
			// second keeps a gap before the text.
			SpannableString spannableString = new SpannableString("  "+getText());
			ImageSpan span = new ImageSpan(drawable);
			spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			setText(spannableString);
		}
		a.recycle();
	}

	/**
	 * Sets a compound drawable, not a span, and sizes it with the width and height read from XML,
	 * or with its intrinsic size where they were not given.
	 */
	public void setImageDrawable(Drawable drawable){
		imageDrawable = drawable;
		if(imageDrawable!=null)
			imageDrawable.setBounds(0, 0, imageDrawableWidth != -1 ? imageDrawableWidth : imageDrawable.getIntrinsicWidth(),
					imageDrawableHeight != -1 ? imageDrawableHeight : imageDrawable.getIntrinsicHeight());
		this.setCompoundDrawables(imageDrawable, null, null, null);
	}
}
