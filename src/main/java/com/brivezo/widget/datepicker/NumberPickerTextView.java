/*
 * A plain TextView subclass with only the inflation constructor, adding no behavior.
 */
package com.brivezo.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberPickerTextView extends TextView {

	public NumberPickerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
