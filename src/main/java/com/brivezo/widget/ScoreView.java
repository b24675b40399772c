/*
 * Draws a row of rating icons, each worth two score units, picking a full, half or empty drawable
 * for each slot. initializeDrawable scales the icons to the view height, places the row by gravity
 * and stores one bounds rectangle per slot. onDraw fills those bounds. Every setter re-runs
 * initializeDrawable and invalidates. The first onDraw with no bounds computes them and draws
 * nothing.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.framework.R;

/**
 * 评分控件
 */
public class ScoreView extends View
{
    /**
     * Values of the scoreGravity attribute; any other value leaves the row at the left edge.
     */
    private static final int GRAVITY_LEFT = 1;
    private static final int GRAVITY_CENTER = 2;
    private static final int GRAVITY_RIGHT = 3;
    
	//control
	private static final int DEFAULT_COUNT = 5;
	private static final float DEFAULT_SCORE = 0f;
	private static final float DEFAULT_MAX_SCORE = 10f;

	/**
	 * Kept in icon units, two per icon; setScore converts to them from the caller's scale.
	 */
	private double mScore;// 当前分数(按每个图标2分换算)
	private double mScoreMax;// 满分
	private int mScoreCount;// 图标个数
	
	//view
	private Drawable mFullDrawable; 	// 满分图标
	private Drawable mNoneDrawable;	// 空图标
	private Drawable mHalfDrawable;	// 半分图标

	/**
	 * Pixel gap between neighbouring icons.
	 */
	private int mPaddingDrawable;
	
	/**
	 * One slot per icon, where a null slot draws nothing; allocated once, sized to the count at
	 * that moment.
	 */
	private Rect []bounds = null;
	
	private int mGravity;
	
	public ScoreView(Context context)
	{
		super(context);
		// Without drawables onDraw returns at once, so nothing shows until setScoreDrawables is
		// called.
		mScoreMax = DEFAULT_MAX_SCORE;
		mScoreCount = DEFAULT_COUNT;
	}

	public ScoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
		mFullDrawable = a.getDrawable(R.styleable.ScoreView_fullDrawable);
		mHalfDrawable = a.getDrawable(R.styleable.ScoreView_halfDrawable);
		mNoneDrawable = a.getDrawable(R.styleable.ScoreView_noneDrawable);
		mGravity = a.getInteger(R.styleable.ScoreView_scoreGravity, GRAVITY_CENTER);
		mPaddingDrawable = a.getDimensionPixelOffset(R.styleable.ScoreView_paddingDrawable, 0);
		// The XML score is stored directly in icon units, without setScore's conversion.
		mScore = a.getFloat(R.styleable.ScoreView_score, DEFAULT_SCORE);
		mScoreMax = a.getFloat(R.styleable.ScoreView_scoreMax, DEFAULT_MAX_SCORE);
		mScoreCount = a.getInteger(R.styleable.ScoreView_scoreCount, DEFAULT_COUNT);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mFullDrawable == null)
		{
			return;
		}

		if (null == bounds)
		{
		    initializeDrawable();
		}
		else
		{
		    // 每个图标代表2分, 按四舍五入后的分数选择图标
		    int count = mScoreCount;
		    // Rounds to whole units. E.g. a score of 7 over 5 icons gives full icons at 2, 4 and
		    // 6, half at 8 (8 − 7 = 1), and empty at 10.
		    int score = (int) (0.5 + mScore);
		    for (int i = 0; i < count; ++i)
		    {
		        Drawable tempDraw = null;
		        int thisScore = (i + 1) * 2;
		        if (thisScore <= score)
		        {
		            tempDraw = mFullDrawable;
		        }
		        else
		        {
		            // Both values are whole numbers, so this is a gap of exactly 1; with no half
		            // drawable, that slot shows empty.
		            if (thisScore - score < 2)
		            {
		                if (mHalfDrawable == null)
		                {
		                    tempDraw = mNoneDrawable;
		                }
		                else
		                {
		                    tempDraw = mHalfDrawable;
		                }
		            }
		            else
		            {
		                tempDraw = mNoneDrawable;
		            }
		        }
		        if (tempDraw != null && bounds != null && bounds[i] != null)
		        {
		            tempDraw.setBounds(bounds[i]);
		            tempDraw.draw(canvas);
		        }
		    }
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		initializeDrawable();
		
		invalidate();
		requestLayout();
	}
	
	private void initializeDrawable()
	{
	    if (mFullDrawable != null)
        {
            double sco = mScore / 2;
            int max = mScoreCount;
            
            // 按控件高度等比缩放图标, 计算每个图标的绘制范围
            int fW = mFullDrawable.getIntrinsicWidth();
            int fH = mFullDrawable.getIntrinsicHeight();
            int iW = (fW * max);
            int mW = getMeasuredWidth();
            int mH = getMeasuredHeight();
            // With no measured size, it falls back to the icons' intrinsic row width and one icon
            // height, and records that size.
            if (mH == 0 || mW == 0)
            {
                // if gone, then set the min value;
                mW = iW;
                mH = fH;
                setMeasuredDimension(mW, mH);
            }
            int fasterH = mH;
            // Keeps the icon's aspect ratio at the view's height, e.g. a 20x20 icon in a 30 px
            // tall view becomes 30 wide.
            int fasterW = (fasterH * fW) / fH;
            
            boolean haveNone = (mNoneDrawable != null);
            // With no empty drawable, only the rounded number of filled icons gets bounds.
            int count = haveNone ? mScoreCount : (int) (0.5 + sco);
            // E.g. width 200, 5 icons 30 wide and a 5 px gap give 200 − 150 − 20 = 30, so centring
            // starts at 15.
            int blankWidth = mW - count * fasterW - ((count - 1) * mPaddingDrawable);

            int left = 0;
            int curleft = 0;
            if (mGravity == GRAVITY_LEFT)
            {
                left = 0;
            }
            else if (mGravity == GRAVITY_CENTER)
            {
                left = blankWidth / 2;
            }
            else if (mGravity == GRAVITY_RIGHT)
            {
                left = blankWidth;
            }
            if (null == bounds)
            {
                bounds = new Rect[mScoreCount];
            }
            curleft = left;
            // Always 0, since the icon height equals the view height.
            int top = (mH - fasterH) / 2;
            for (int i = 0; i < max; ++i)
            {
                int tempLeft = curleft + fasterW * i + i * mPaddingDrawable;
                int tempRight = tempLeft + fasterW;
                if (i < count)
                {
                    bounds[i] = new Rect(tempLeft, top, tempRight, top + fasterH);
                }
                else
                {
                    bounds[i] = null;
                }
            }
        }
	}
	
	public void setScoreDrawables(int full, int half, int none)
	{
	    Resources res = getContext().getResources();
	    // An id of zero or less keeps the current drawable.
	    if (full > 0)
	    {
	        mFullDrawable = res.getDrawable(full);
	    }
	    if (half > 0)
        {
            mHalfDrawable = res.getDrawable(half);
        }
	    if (none > 0)
        {
            mNoneDrawable = res.getDrawable(none);
        }
	    initializeDrawable();
	    invalidate();
        requestLayout();
	}
	
	public void setScoreDrawables(Drawable full, Drawable half, Drawable none)
	{
	    mFullDrawable = full;
	    mHalfDrawable = half;
	    mNoneDrawable = none;
	    initializeDrawable();
	    invalidate();
        requestLayout();
	}
	
	public void setNoneDrawable(int none)
	{
	    Resources res = getContext().getResources();
	    if (none > 0)
        {
            mNoneDrawable = res.getDrawable(none);
        }
	    else
	    {
	        // Clearing it limits bounds to the filled icons.
	        mNoneDrawable = null;
	    }
	    initializeDrawable();
	    invalidate();
        requestLayout();
	}
	
	public void setScore(double sco)
	{
	    // E.g. 7 out of 10 with 5 icons gives 7 units.
	    mScore = sco / mScoreMax * (mScoreCount * 2);
	    initializeDrawable();
	    invalidate();
        requestLayout();
	}
}
