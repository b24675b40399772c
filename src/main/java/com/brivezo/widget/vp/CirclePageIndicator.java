/*
 * Draws one dot for each page left after the count offset is taken off, centred in the padded
 * area, and fills the current page's dot. Page selections arrive through a listener that
 * setViewPager registers on the pager. onMeasure and onDraw both get the dot count from the
 * pager's adapter through getCount. onDraw maps the selected page to a dot by subtracting the
 * offset.
 */
package com.brivezo.widget.vp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.framework.R;

/**
 * Row of dots for a ViewPager, the current page's dot drawn in the fill colour. With an offset
 * and a count offset, leading and trailing pages can be left out: dot i stands for page
 * i + offset, and there are (page count - count offset) dots.
 */
public class CirclePageIndicator extends View {
    /**
     * The page paint fills every dot. The stroke paint outlines every dot when its width is
     * positive. The fill paint then paints the current dot over them.
     */
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    private ViewPager mViewPager;
    private int mCurrentPage;
    private int mOffset;
    private int mCountOffset;

    /**
     * Kept in a field so that setViewPager can remove this same instance from the old pager.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Stores the raw pager position; the offset is applied only when drawing.
            mCurrentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        // The default radius is 3dp, converted to pixels with the display density.
        mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
        mPagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x88FFFFFF));
        mFillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
        mStrokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
        mStrokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, 0));
        a.recycle();
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        mPagePaint.setColor(color);
        invalidate();
    }

    /**
     * May be called again for the same pager after its adapter changes.
     */
    public void setViewPager(ViewPager viewPager) {
        // Removing the listener from the previous pager first means that setting the same pager
        // again does not register it twice.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // The listener only reports later selections, so the current item is read here.
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /**
     * The offset changes which dot is filled, not how many dots there are. So only a redraw is
     * needed, unlike setCountOffset, which also requests a layout.
     */
    public void setOffset(int offset) {
        mOffset = offset;
        invalidate();
    }

    public void setCountOffset(int countOffset) {
        mCountOffset = countOffset;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        // Clamped at 0 when the count offset is larger than the page count.
        return Math.max(0, mViewPager.getAdapter().getCount() - mCountOffset);
    }

    /**
     * Dot centres are two diameters apart.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float stroke = mStrokePaint.getStrokeWidth();
        // Example: 5 dots of radius 3 with no padding or stroke need 4 * 12 + 6 = 54px, with
        // centres at 3, 15, ..., 51.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + stroke
                + (count > 0 ? (count - 1) * 4 * mRadius + 2 * mRadius : 0));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + stroke);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float spacing = 4 * mRadius;
        float contentWidth = (count - 1) * spacing;
        // The x of the first centre, chosen so the span between the first and last centres is
        // centred. A width of 100 with 5 dots of radius 3 gives a 48px span and centres from 26 to
        // 74.
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A Paint stroke width of 0 means a hairline, so the outline is skipped instead.
        boolean stroked = mStrokePaint.getStrokeWidth() > 0;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, mRadius, mPagePaint);
            if (stroked) {
                canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
            }
        }
        // Clamped so that pages left out still light an end dot. With offset 1 and 3 dots, page 0
        // lights dot 0 and page 4 lights dot 2.
        int current = Math.max(0, Math.min(mCurrentPage - mOffset, count - 1));
        canvas.drawCircle(left + current * spacing, cy, mRadius, mFillPaint);
    }
}
