/*
 * A TextView that draws an extra string, multipleText, with its own paint at the right edge, lined
 * up with the main text's baseline. Space for it is reserved by enlarging the right padding to the
 * extra text's width plus multiplePadding plus the view's original right padding, which is
 * recorded once. When basedMultipleHeight is set, the view uses bottom-left gravity and onMeasure
 * grows the height to fit the extra text's font line. The setters recompute the padding, then
 * request a new layout and a redraw.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivezo.framework.R;
import com.brivezo.log.Log;

public class MultipleTextView extends TextView {
    /** 附加文字 */
    private String multipleText;
    
    /** 附加文字的颜色 */
    private int multipleTextColor;
    
    /** 附加文字的字体大小 */
    private float multipleSizePixels;
    
    /**
     * Width of the extra text's bounds, used both for the padding and for the drawing x position.
     */
    private int multipleTextWidth;
    private int multipleTextHeight;
    private int multiplePadding;
    /**
     * -1 means not recorded yet. Recording it once keeps repeated calls from stacking widths: with
     * original padding 10, width 40 and multiplePadding 6, the right padding is 56 every time.
     */
    private int actualPaddingRight = -1;
    private boolean basedMultipleHeight;

    private final TextPaint mMultipleTextPaint;
    private Rect            multipleBounds = new Rect();

    
    
	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextView);
		multipleSizePixels = a.getDimension(R.styleable.MultipleTextView_multipleTextSize, 0);
		multipleTextColor = a.getColor(R.styleable.MultipleTextView_multipleTextColor, android.graphics.Color.WHITE);
		multipleText = a.getString(R.styleable.MultipleTextView_multipleText);
		multiplePadding = a.getDimensionPixelOffset(R.styleable.MultipleTextView_multiplePadding, 0);
		// Defaults to true.
		basedMultipleHeight = a.getBoolean(R.styleable.MultipleTextView_multipleBasedHeight, true);
		a.recycle();
		
	    multipleBounds = new Rect();
        Resources res = getResources();
        
        mMultipleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mMultipleTextPaint.density = res.getDisplayMetrics().density;
        
    	mMultipleTextPaint.setTextSize(multipleSizePixels);
        mMultipleTextPaint.setColor(multipleTextColor);
        
        mMultipleTextPaint.setAntiAlias(true);
        mMultipleTextPaint.setTextAlign(Paint.Align.LEFT);
        
        initMultipleTextParams();
		
		if (basedMultipleHeight) {
			// These gravity bits do not overlap, so the sum equals a bitwise OR.
			setGravity(Gravity.LEFT + Gravity.BOTTOM);
		}
	}
	
	/**
     * Set the multiple text size to the given value, interpreted as "scaled
     * pixel" units.  This size is adjusted based on the current density and
     * user font size preference.
     *
     * @param size The scaled pixel size.
     */
    public void setMultipleTextSize(float size) {
        // Interpreted as scaled pixels.
        setMultipleTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    
    /**
     * Set the multiple text size to a given unit and value. See {@link
     * TypedValue} for the possible dimension units.
     *
     * @param unit The desired dimension unit.
     * @param size The desired size in the given units.
     */
    public void setMultipleTextSize(int unit, float size) {
    	Context c = getContext();
        Resources r;

        // With no context, the system resources supply the display metrics.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        setRawMultipleTextSize(TypedValue.applyDimension(
                unit, size, r.getDisplayMetrics()));
    }

    private void setRawMultipleTextSize(float size) {
        // An unchanged size skips the relayout and redraw.
        if (size != mMultipleTextPaint.getTextSize()) {
        	mMultipleTextPaint.setTextSize(size);
            
            initMultipleTextParams();
            requestLayout();
            invalidate();
        }
    }
    
    /**
     * For null text nothing is drawn, and the padding keeps its last value because
     * initMultipleTextParams acts only on non-null text.
     */
    public void setMultipleText(String text) {
    	multipleText = text;
    	
    	initMultipleTextParams();
        requestLayout();
        invalidate();
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 根据多级文字的高度调整该控件的高度
		if (multipleText != null && basedMultipleHeight) {
			mMultipleTextPaint.getTextBounds(multipleText, 0, multipleText.length(), multipleBounds);
			
			Paint.FontMetrics fontMetrics = mMultipleTextPaint.getFontMetrics();
			mMultipleTextPaint.getTextBounds(multipleText, 0, multipleText.length(), multipleBounds);
			// Uses the full font line rather than the glyph bounds, replacing the value set in
			// initMultipleTextParams. For example, top -20.3 and bottom 5.1 give 25.9, truncated
			// to 25, then 2 is added plus the vertical padding.
			multipleTextHeight = (int) (fontMetrics.bottom - fontMetrics.top + 0.5F) + 2 + getPaddingBottom() + getPaddingTop();

	        int measureHeight = getMeasuredHeight();
	        // Takes the maximum, so the view never shrinks below the TextView's own measurement.
	        int height = Math.max(multipleTextHeight, measureHeight);
	        
	        Log.e("test", "onMeasure --> measureHeight: " + measureHeight + ", height: " + height);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}
    
    private void initMultipleTextParams() {
    	if (multipleText != null) {
    		mMultipleTextPaint.getTextBounds(multipleText, 0, multipleText.length(), multipleBounds);
        	multipleTextWidth = multipleBounds.width();
        	multipleTextHeight = multipleBounds.height();
        	
        	// 记录text的实际paddingRight
        	if (actualPaddingRight == -1) {
        		actualPaddingRight = getPaddingRight();
        	}
        	
        	setPadding(getPaddingLeft(), getPaddingTop(), multipleTextWidth + multiplePadding + actualPaddingRight, getPaddingBottom());
		}
    }

    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (multipleText != null) {
			// multipleText与text 齐平
			
			Paint.FontMetrics fm = getPaint().getFontMetrics();
			Paint.FontMetrics fmMultiple = mMultipleTextPaint.getFontMetrics();
			
			int baseLineY = getBaseline();
			int y = baseLineY;
			int width = getWidth();
			
			// When the extra paint descends further than the main paint, the baseline is raised by
			// the difference to line up the bottoms. For example, bottoms 6 and 9 give y =
			// baseline - 3.
			if (Math.abs(fmMultiple.bottom) > Math.abs(fm.bottom)) {
				float dY = Math.abs(fm.bottom - fmMultiple.bottom);
				y = (int) (baseLineY - dY);
			}
			// Copies the view's state into the paint before drawing.
			mMultipleTextPaint.drawableState = getDrawableState();
			// Drawn just inside the original right padding, so the multiplePadding gap lies
			// between the main text and the extra text.
			canvas.drawText(multipleText, width - multipleTextWidth - actualPaddingRight, y, mMultipleTextPaint);
		}
	}
}
