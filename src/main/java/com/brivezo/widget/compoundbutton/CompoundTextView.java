/*
 * Sizes the four compound drawables of a TextView to a width and height read from layout
 * attributes, falling back per axis to each drawable's intrinsic size when an attribute is absent.
 * Every constructor ends in the attribute read, which stores both pixel sizes and applies them at
 * once. setCompoundDrawableBounds can be called again after the drawables change; it re-reads the
 * current drawables and hands them back to the view.
 */
package com.brivezo.widget.compoundbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * TextView with custom drawable width and height definition.
 */
public class CompoundTextView extends TextView {

	/** 默认Drawable宽度 */
	private static final int DEFAULT_COMPOUND_WIDTH = -1;
	/** 默认Drawable高度 */
	private static final int DEFAULT_COMPOUND_HEIGHT = -1;

	/** 自定义Drawable宽度 */
	private int drawableWidth;
	/** 自定义Drawable高度 */
	private int drawableHeight;

	public CompoundTextView(Context context) {
		this(context, null);
	}

	public CompoundTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompoundTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initializeCompoundDrawable(context, attrs);
	}

	/**
	 * 初始化Drawable大小属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initializeCompoundDrawable(Context context, AttributeSet attrs) {
		// 读取Drawable宽高
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CompoundTextView);
		// -1 marks an unset size: buttonWidth of 24dp at density 2 stores 48, while an omitted
		// attribute keeps -1 and later selects the intrinsic width.
		drawableWidth = array.getDimensionPixelSize(R.styleable.CompoundTextView_buttonWidth, DEFAULT_COMPOUND_WIDTH);
		drawableHeight = array.getDimensionPixelSize(R.styleable.CompoundTextView_buttonHeight, DEFAULT_COMPOUND_HEIGHT);
		array.recycle();

		// 设置Drawable宽高
		setCompoundDrawableBounds();
	}

	/**
	 * 设置自定义Drawable大小
	 */
	public void setCompoundDrawableBounds() {
		Drawable[] drawables = getCompoundDrawables();

		// The drawables come back in left, top, right, bottom order, and the length check guards
		// the fixed indexes used in the final call.
		if (drawables != null && drawables.length == 4) {
			final int N = drawables.length;
			for (int index = 0; index < N; index++) {
				Drawable drawable = drawables[index];
				if (drawable != null) {
					int width;
					// Each axis falls back on its own; with width 48 set and height unset, a 32x32
					// drawable gets bounds 0,0,48,32.
					if (drawableWidth == -1) {
						width = drawable.getIntrinsicWidth();
					} else {
						width = drawableWidth;
					}

					int height;
					if (drawableHeight == -1) {
						height = drawable.getIntrinsicHeight();
					} else {
						height = drawableHeight;
					}

					drawables[index].setBounds(0, 0, width, height);
				}
			}

			// Passing the drawables back re-registers them so the view measures and draws with
			// their new bounds.
			setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
	}
}
