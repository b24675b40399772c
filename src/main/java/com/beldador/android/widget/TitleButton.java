/*
 * A Button that draws either an image or a left-pointing chevron on top of its normal content,
 * chosen by buttonType. In image mode, setImageResource loads a drawable through resolveUri and
 * updateDrawable, which record its intrinsic size. configureBounds then centres it, or scales it
 * down to fit the padded area, on each draw. In arrow mode, calculateArrowPath builds a
 * two-segment stroke path from the view height, the stroke width and the arrow angle, and onDraw
 * strokes it in arrowColor. The constructor reads the type (default arrow), colour, angle (default
 * 90), stroke width and an optional drawable size from XML.
 */
package com.beldador.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.beldador.android.R;

/**
 * TitleButton
 * 可以显示图标或者箭头的按钮
 */
public class TitleButton extends Button {
    // 图片显示
    public static final int BUTTON_TYPE_DRAWABLE = 1;
    // 箭头显示
    public static final int BUTTON_TYPE_ARROW = 2;

    private int buttonType;

    private Drawable mDrawable;
    private int mResource = 0;
    private int mDrawableWidth;
    private int mDrawableHeight;

    private float arrowWidth;
    private int arrowAngle;
    private int arrowColor;

    private Path mArrowPath;
    private Paint mArrowPaint;

    public TitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleButton);
        // The attributes are read by position: 0 is the type, 1 the colour, 2 the stroke width, 3
        // the angle, and 4 and 5 the drawable size.
        buttonType = a.getInt(0, BUTTON_TYPE_ARROW);
        arrowColor = a.getColor(1, 0);
        arrowAngle = a.getInt(3, 90);
        arrowWidth = a.getDimension(2, 1);
        // These sizes are replaced by the drawable's intrinsic size once one is loaded. The value
        // -1 means unknown.
        mDrawableWidth = a.getDimensionPixelSize(4, -1);
        mDrawableHeight = a.getDimensionPixelSize(5, -1);
        a.recycle();

        mArrowPaint = new Paint();
        mArrowPaint.setAntiAlias(true);
        mArrowPaint.setStrokeWidth(arrowWidth);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPath = new Path();
    }

    /**
     * 当{@linkplain TitleButton#buttonType}为{@linkplain TitleButton#BUTTON_TYPE_DRAWABLE}时，
     * 设定图片不为空
     */
    public void setImageResource(int resId) {
        // 资源改变时才更新图片
        if (this.mResource != resId) {
            // The current drawable is cleared first because resolveUri returns early whenever a
            // drawable is already set.
            updateDrawable(null);
            mResource = resId;

            // This is dangerous -- it assumes that mDrawableWidth and mDrawableHeight
            // mirror the width and height of the drawable resource that we're dealing with.
            // This should always be the case.
            final int oldWidth = mDrawableWidth;
            final int oldHeight = mDrawableHeight;

            resolveUri();

            // A new layout pass is requested only when the intrinsic size changes. Otherwise a
            // redraw is enough.
            if (oldWidth != mDrawableWidth || oldHeight != mDrawableHeight) {
                requestLayout();
            }
            invalidate();
        }
    }

    public void setButtonType(int type) {
        this.buttonType = type;
        invalidate();
    }

    /**
     * Return the view's drawable, or null if no drawable has been
     * assigned.
     */
    public Drawable getImageDrawable() {
        return mDrawable;
    }

    /**
     * Sets a drawable as the image of this button.
     */
    private void updateDrawable(Drawable d) {
        // The old drawable is detached and its scheduled frames removed, so it can no longer
        // invalidate this view.
        if (mDrawable != null) {
            mDrawable.setCallback(null);
            unscheduleDrawable(mDrawable);
        }
        mDrawable = d;
        if (d != null) {
            d.setCallback(this);
            if (d.isStateful()) {
                // Stateful drawables receive the button's current state, such as pressed, right
                // away instead of waiting for the next state change.
                d.setState(getDrawableState());
            }

            mDrawableWidth = d.getIntrinsicWidth();
            mDrawableHeight = d.getIntrinsicHeight();
            configureBounds();
        } else {
            // No drawable means both sizes go back to -1.
            mDrawableHeight = mDrawableWidth = -1;
        }
    }

    private void resolveUri() {
        if (mDrawable != null) {
            return;
        }

        Resources rsrc = getResources();
        if (rsrc == null) {
            return;
        }

        Drawable d = null;

        // A resource id of 0 means no image. A loading failure is printed and treated the same
        // way, leaving mDrawable null.
        if (mResource != 0) {
            try {
                d = rsrc.getDrawable(mResource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        updateDrawable(d);
    }

    private void configureBounds() {
        if (null == mDrawable) {
            return;
        }

        int dw = mDrawableWidth;
        int dh = mDrawableHeight;

        int p_left = getPaddingLeft();
        int p_right = getPaddingRight();
        int p_top = getPaddingTop();
        int p_bottom = getPaddingBottom();

        int vwidth = getWidth() - p_left - p_right;
        int vheight = getHeight() - p_top - p_bottom;

        boolean fits = (dw <= vwidth) && (dh <= vheight);

        // Before the first layout the view has no size, so the bounds are left unchanged. onDraw
        // calls this method again on each frame.
        if (0 == vwidth || 0 == vheight) {
            return;
        }

        if (fits) {
            // 图标大小没有超过控件，居中显示
            int disX = (vwidth - dw) / 2;
            int disY = (vheight - dh) / 2;
            int left = p_left + disX;
            int top = p_top + disY;
            mDrawable.setBounds(left, top, left + dw, top + dh);
        } else {
            // The aspect ratios decide which side fills the area. Example: a 200x100 drawable
            // (ratio 2) in a 100x100 area (ratio 1) fills the width, so it becomes 100x50 and is
            // offset down by 25.
            if ((float)dw / dh > (float)vwidth / vheight) {
                // 水平方向扫满
                int width = vwidth;
                int height = (int)((float)width * dh / dw);
                int disX = p_left;
                int disY = p_top + (vheight - height) / 2;
                mDrawable.setBounds(disX, disY, disX + width, disY + height);
            } else {
                // 垂直方向扫满
                int height = vheight;
                int width = (int)((float)height * dw / dh);
                int disX = p_left + (vwidth - width) / 2;
                int disY = p_top;
                mDrawable.setBounds(disX, disY, disX + width, disY + height);
            }
        }
    }

    /**
     计算朝左的箭头路径
     按线宽和箭头夹角留出边距，箭头宽度由夹角和可用高度决定
     */
    private void calculateArrowPath() {
        mArrowPath.reset();

        // These margins keep the stroke inside the view. border1 is how far the stroke's outer
        // corner reaches past the vertex, and border2 is the extra height at the open ends. With
        // width 2 and angle 90, they come to about 1.414 and 0.707.
        double border1 = arrowWidth / 2f / Math.sin(arrowAngle / 2.0 * Math.PI / 180);
        double border2 = arrowWidth / 2f * Math.cos(arrowAngle / 2.0 * Math.PI / 180);
        double borderWidth = border1;
        double borderHeight = border2;

        double paddingLeft = borderWidth;
        double paddingTop = getPaddingTop() + borderHeight;
        double paddingRight = borderWidth;
        double paddingBottom = getPaddingBottom() + borderHeight;

        int w = getWidth();
        int h = getHeight();

        // h_w is half-height divided by half-width for the chosen angle. At 90 degrees it is 1, so
        // the arrow is as wide as it is half tall.
        double h_w = Math.tan(arrowAngle / 2.0 * Math.PI / 180);

        // Example: height 48, top and bottom padding 12, width 2, angle 90. Both margins become
        // 12.707, so middle is 24 and halfHeight and halfWidth are both about 11.29.
        double middle = (h + paddingTop - paddingBottom) / 2;
        double halfHeight = middle - paddingTop;
        double halfWidth = halfHeight / h_w;

        if ((halfWidth > w - paddingLeft - paddingRight)) {
            // 扫面顶点到达两侧
            halfWidth = w - paddingLeft - paddingRight;
            halfHeight = halfWidth * h_w;
        }

        float centerOffsetX = 0;
        // With no left padding the arrow is centred horizontally. Otherwise it starts at the left
        // padding.
        if (0 == getPaddingLeft()) {
            centerOffsetX = (float) ((w - halfWidth) / 2);
        } else {
            centerOffsetX = getPaddingLeft();
        }

        float left = (float) (centerOffsetX);
        float right = (float) (centerOffsetX + halfWidth);
        float top = (float) (middle - halfHeight);
        float bottom = (float) (middle + halfHeight);

        // The path runs from the top-right end to the left vertex and on to the bottom-right end,
        // forming an open chevron that points left.
        mArrowPath.moveTo(right, top);
        mArrowPath.lineTo(left, (float) (middle));
        mArrowPath.lineTo(right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (buttonType == BUTTON_TYPE_DRAWABLE) {
            // Nothing is drawn when there is no drawable or it reports a zero size.
            if (null == mDrawable || mDrawableWidth == 0 || mDrawableHeight == 0) {
                return;
            }

            // The bounds are recomputed on each draw because the view's size or padding may have
            // changed since the image was loaded.
            configureBounds();
            mDrawable.draw(canvas);
        }
        if (buttonType == BUTTON_TYPE_ARROW) {
            // The path is rebuilt on every draw, so changes to the size or padding take effect
            // right away.
            calculateArrowPath();

            mArrowPaint.setColor(arrowColor);
            canvas.drawPath(mArrowPath, mArrowPaint);
        }
    }

    public void setArrowColor(int color) {
        this.arrowColor = color;
        invalidate();
    }
}
