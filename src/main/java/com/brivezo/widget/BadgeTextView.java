/*
 * Centers its text and sets the font size by text length. Text of up to one character uses
 * maxTextSize, which defaults to 14sp. Two characters use mediumTextSize and three use
 * miniTextSize when those are set. The sizes are read once in the constructor and applied again
 * from onTextChanged on every change; -1 marks a size that is not set.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivezo.framework.R;
import com.brivezo.util.ResourceUtil;

/**
 * 能根据文字长度自调节字号的TextView
 */
public class BadgeTextView extends TextView {
	private Context mContext;

	private int maxTextSize;
	private int mediumTextSize;
	private int miniTextSize;

	public BadgeTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
		maxTextSize = typedArray.getDimensionPixelOffset(R.styleable.BadgeTextView_maxTextSize, sp2px(14));
		// -1 means unset; updateTextSize then skips that tier.
		mediumTextSize = typedArray.getDimensionPixelOffset(R.styleable.BadgeTextView_mediumTextSize, -1);
		miniTextSize = typedArray.getDimensionPixelOffset(R.styleable.BadgeTextView_miniTextSize, -1);
		typedArray.recycle();
		setGravity(Gravity.CENTER);
		updateTextSize();
	}

	private int sp2px(int spValue) {
		return ResourceUtil.sp2px(mContext, spValue);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateTextSize();
	}

	private void updateTextSize() {
		int length = length();
		// A length with no usable tier keeps the previous size. For example, two characters with
		// only miniTextSize set fall through to mini, and four characters keep whatever size was
		// last set.
		if (length <= 1) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
		} else if (length <= 2 && mediumTextSize != -1) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
		} else if (length <= 3 && miniTextSize != -1) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, miniTextSize);
		}
	}
}
