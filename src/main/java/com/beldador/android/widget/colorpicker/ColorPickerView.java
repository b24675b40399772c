package com.beldador.android.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour strip running from black through the hues to white. Touching or dragging
 * along it picks the colour under the finger, marked by a round thumb filled with that colour.
 */
public class ColorPickerView extends View {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    /** Positions tried when setColor looks for the place on the strip nearest a colour. */
    private static final int STEPS = 256;

    private final Paint mStripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mStripRect = new RectF();

    private int mColor = Color.BLACK;
    /** Thumb position along the strip, 0 (left) to 1 (right). */
    private float mFraction;
    private OnColorChangedListener mOnColorChangedListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbBorderPaint.setStyle(Paint.Style.STROKE);
        mThumbBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mThumbBorderPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content height defaults to 32dp.
        int defaultHeight = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip is half the height and inset by the thumb radius, so the thumb fits at
        // both ends.
        float radius = getThumbRadius();
        mStripRect.set(getPaddingLeft() + radius, h / 2f - h / 4f,
                w - getPaddingRight() - radius, h / 2f + h / 4f);
        mStripPaint.setShader(new LinearGradient(mStripRect.left, 0, mStripRect.right, 0,
                COLORS, null, Shader.TileMode.CLAMP));
    }

    private float getThumbRadius() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mThumbBorderPaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float corner = mStripRect.height() / 2;
        canvas.drawRoundRect(mStripRect, corner, corner, mStripPaint);

        float cx = mStripRect.left + mFraction * mStripRect.width();
        float cy = getHeight() / 2f;
        float radius = getThumbRadius();
        mThumbPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius, mThumbPaint);
        canvas.drawCircle(cx, cy, radius, mThumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            float fraction = (event.getX() - mStripRect.left) / mStripRect.width();
            mFraction = Math.max(0f, Math.min(1f, fraction));
            mColor = colorAt(mFraction);
            invalidate();
            if (mOnColorChangedListener != null) {
                mOnColorChangedListener.onColorChanged(mColor);
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /**
     * The strip colour at a position, blended linearly between the two nearest stops exactly as
     * the gradient draws it.
     */
    private static int colorAt(float fraction) {
        float p = fraction * (COLORS.length - 1);
        int i = (int) p;
        if (i >= COLORS.length - 1) {
            return COLORS[COLORS.length - 1];
        }
        float t = p - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(blend(Color.red(from), Color.red(to), t),
                blend(Color.green(from), Color.green(to), t),
                blend(Color.blue(from), Color.blue(to), t));
    }

    private static int blend(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    /**
     * Sets the current colour without notifying the listener. getColor returns it unchanged; the
     * thumb moves to the place on the strip whose colour is nearest.
     */
    public void setColor(int color) {
        mColor = color;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i <= STEPS; i++) {
            int c = colorAt((float) i / STEPS);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < best) {
                best = distance;
                mFraction = (float) i / STEPS;
            }
        }
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.mOnColorChangedListener = listener;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
