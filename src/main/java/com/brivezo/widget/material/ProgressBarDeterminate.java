/*
 * Stores progress clamped to 0..max. In onDraw it fills the left part of the view in
 * backgroundColor, in proportion to progress / max. setBackgroundColor keeps the bar colour in a
 * field and hands makePressColor(128) to the real view background, which is the track behind the
 * bar.
 */
package com.brivezo.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Horizontal progress bar. The background colour is the bar colour; the track behind it is the
 * same colour, darker and half transparent.
 */
public class ProgressBarDeterminate extends MaterialView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setAttributes(attrs);
    }

    @Override
    protected void onInitDefaultValues() {
        minWidth = 40;
        minHeight = 3;
        backgroundColor = Color.parseColor("#1E88E5");
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // onDraw paints the bar with the field, not with the view background.
        super.setBackgroundColor(makePressColor(128));
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the division; with max 0 or below only the track shows. Example: width 200,
        // progress 30 and max 100 fill 0..60px.
        if (max > 0) {
            mPaint.setColor(backgroundColor);
            canvas.drawRect(0, 0, getWidth() * (float) progress / max, getHeight(), mPaint);
        }
    }
}
