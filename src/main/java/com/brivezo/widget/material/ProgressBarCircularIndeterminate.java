/*
 * Draws one arc per frame and advances its angles inside onDraw, then invalidates again while
 * visible. The animation therefore runs only through repeated draws, and it stops once the view is
 * not VISIBLE until something else triggers a draw. The arc colour lives in backgroundColor;
 * setBackgroundColor stores it there without calling super.
 */
package com.brivezo.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Spinning arc that grows and shrinks while it is visible. The background colour is the arc
 * colour; the view itself has no background.
 */
public class ProgressBarCircularIndeterminate extends MaterialView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStartAngle;
    private float mSweepAngle = 10;
    private boolean mGrowing = true;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the skip-draw flag so that onDraw is called at all.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setAttributes(attrs);
    }

    @Override
    protected void onInitDefaultValues() {
        minWidth = 32;
        minHeight = 32;
        backgroundColor = Color.parseColor("#1E88E5");
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Utils.dpToPx(3, getResources());
        // The square is inset by one stroke width so the whole stroke stays inside the view. A
        // 100x60 view with a 6px stroke gets a 54px square at left 23, top 3.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left, top, left + size, top + size);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(backgroundColor);
        canvas.drawArc(mOval, mStartAngle, mSweepAngle, false, mPaint);

        // The head always advances; while shrinking the tail catches up faster than the head.
        if (mGrowing) {
            mStartAngle += 4;
            mSweepAngle += 6;
            // Starting from 10, the sweep grows by 6 per frame. It peaks at 274, since 268 is
            // still below 270 and keeps growing. It then shrinks by 6 per frame and is back at 10
            // after 44 frames.
            mGrowing = mSweepAngle < 270;
        } else {
            mStartAngle += 10;
            mSweepAngle -= 6;
            mGrowing = mSweepAngle <= 10;
        }
        mStartAngle %= 360;
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
