/*
 * A radio button that shows one image on a chosen side of its text, with the image's size, spacing
 * and side read from layout attributes. The constructor reads the checked state, the image, an
 * optional size that defaults to the image's intrinsic size, the padding and the side. It sets the
 * text gravity to suit that side and then hands the image to setImageDrawable. setImageDrawable
 * sizes the image from the stored width and height and puts it in the matching compound slot.
 * setImageDrawableDimensions changes those stored sizes and re-applies the current image.
 */
package com.brivezo.widget.compoundbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.brivezo.framework.R;

/**
 * RadioButton with compound drawable
 */
public class RadioTabIndicator extends RadioButton {
	
	/**
	 * Kept so that setImageDrawable(int) can resolve drawable resource ids.
	 */
	private Context context;

	/**
	 * Values of the buttonDirection attribute, in the same left, top, right, bottom order as the
	 * compound drawable slots.
	 */
	private static final int DIRECTION_LEFT = 0;
	private static final int DIRECTION_TOP = 1;
	private static final int DIRECTION_RIGHT = 2;
	private static final int DIRECTION_BOTTOM = 3;

	private Drawable imageDrawable;
	private int imagePadding;
	private int imageDrawableWidth;
	private int imageDrawableHeight;
	private int imageDirection;

	public RadioTabIndicator(Context context) {
		this(context, null);
	}

	public RadioTabIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadioTabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CompoundTextView, 0, defStyle);

		boolean isChecked = array.getBoolean(
				R.styleable.CompoundTextView_buttonChecked, false);
		this.setChecked(isChecked);
		
		Drawable drawable = array.getDrawable(R.styleable.CompoundTextView_imageDrawable);
		// With no image, width and height stay 0 unless setImageDrawableDimensions sets them, and
		// setImageDrawable applies whatever is stored.
		if (drawable != null) {
			int defWidth = drawable.getIntrinsicWidth();
			int defHeight = drawable.getIntrinsicHeight();

			imageDrawableWidth = array.getDimensionPixelSize(R.styleable.CompoundTextView_imageWidth,
					defWidth);
			imageDrawableHeight = array.getDimensionPixelSize(R.styleable.CompoundTextView_imageHeight,
					defHeight);
		}

		imagePadding = array.getDimensionPixelSize(R.styleable.CompoundTextView_imagePadding, 0);
		// Defaults to the top slot; the text is then placed at the bottom so it sits under the
		// image.
		imageDirection = array.getInt(R.styleable.CompoundTextView_buttonDirection, DIRECTION_TOP);
		if(imageDirection == DIRECTION_LEFT) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		} else if (imageDirection == DIRECTION_TOP) {
			setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		} else if (imageDirection == DIRECTION_RIGHT) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		} else if (imageDirection == DIRECTION_BOTTOM) {
			setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);			
		}
		
		// Must come after imageDirection and the size fields are set, because setImageDrawable
		// reads both.
		setImageDrawable(drawable);
		
		setCompoundDrawablePadding(imagePadding);
		array.recycle();
		
		setFocusable(true);
		setClickable(true);
		
	}
	
	public void setImageDrawable(int resId) {
		Drawable d = context.getResources().getDrawable(resId);
		setImageDrawable(d);
	}

	/**
	 * Any imageDirection other than 0, 1 or 2 falls through to the last branch, so the image goes
	 * below the text.
	 */
	public void setImageDrawable(Drawable drawable) {
		imageDrawable = drawable;

		// setCompoundDrawables uses the bounds exactly as given, so they are set here; width 40
		// and height 30 give 0,0,40,30.
		if (drawable != null) {
			drawable.setBounds(0, 0, imageDrawableWidth, imageDrawableHeight);
		}
		
		if(imageDirection == DIRECTION_LEFT) {
			setCompoundDrawables(drawable, null, null, null);
			
		} else if (imageDirection == DIRECTION_TOP) {
			setCompoundDrawables(null, drawable, null, null);
			
		} else if (imageDirection == DIRECTION_RIGHT) {
			setCompoundDrawables(null, null, drawable, null);
			
		} else {
			setCompoundDrawables(null, null, null, drawable);		
		}
	}
	
	/**
	 * 修改Drawable的尺寸
	 * 
	 * @param width
	 * @param height
	 */
	public void setImageDrawableDimensions(int width, int height) {
		this.imageDrawableWidth = width;
		this.imageDrawableHeight = height;
		// Re-applies the stored image so its bounds take the new size; with no image this clears
		// all four compound slots.
		setImageDrawable(imageDrawable);
		invalidate();
		requestLayout();
	}

}
