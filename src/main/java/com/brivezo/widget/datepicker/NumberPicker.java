/*
 * Lays out a column of a "+" button, the value text and a "-" button, and keeps one integer value
 * inside a range. Button taps go through changeValueBy, which wraps or lets setValue clamp, then
 * tells the listener. setValue and the range setters clamp silently and refresh the text. The
 * range setters keep min no greater than max by moving the other bound, so setValue's clamp always
 * has a valid range.
 */
package com.brivezo.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical number picker: a "+" button above the current value and a "-" button below it. Each
 * tap steps the value by one within [min, max]; with the wrap flag set, stepping past one end
 * continues at the other.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final TextView mValueText;
    /**
     * Min, max and value all start at 0, so until a range is set every step clamps back to 0.
     */
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private boolean mWrapSelectorWheel = true;
    private OnValueChangeListener mOnValueChangeListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Children are added top to bottom, so "+" sits above the value.
        addView(createButton("+", 1));
        mValueText = new NumberPickerTextView(context, null);
        mValueText.setGravity(Gravity.CENTER);
        mValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mValueText);
        addView(createButton("-", -1));
        updateText();
    }

    private TextView createButton(String text, final int step) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The padding is 8dp in pixels, doubled at the sides. At density 2 this gives 16px top and
        // bottom and 32px left and right.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(step);
            }
        });
        return button;
    }

    /**
     * Only user steps reach the listener, and only when the value really changes.
     */
    private void changeValueBy(int step) {
        int newValue = mValue + step;
        // Example with range 1..12: +1 from 12 gives 13, which wraps to 1. With wrapping off,
        // setValue clamps 13 back to 12; old and new values then match, so no callback is made.
        if (mWrapSelectorWheel) {
            if (newValue > mMaxValue) {
                newValue = mMinValue;
            } else if (newValue < mMinValue) {
                newValue = mMaxValue;
            }
        }
        int oldValue = mValue;
        setValue(newValue);
        if (oldValue != mValue && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, mValue);
        }
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        // Keeps min <= max. Setting min 5 while max is 3 raises max to 5, and the value is then
        // re-clamped to 5.
        if (mMaxValue < minValue) {
            mMaxValue = minValue;
        }
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > maxValue) {
            mMinValue = maxValue;
        }
        setValue(mValue);
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        mWrapSelectorWheel = wrapSelectorWheel;
    }

    /**
     * Clamped to [min, max]; the listener is not called.
     */
    public void setValue(int value) {
        // Example with range 1..12: setValue(0) stores 1 and setValue(20) stores 12.
        mValue = Math.max(mMinValue, Math.min(value, mMaxValue));
        updateText();
    }

    public int getValue() {
        return mValue;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    private void updateText() {
        mValueText.setText(String.valueOf(mValue));
    }
}
