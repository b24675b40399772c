/*
 * Draws an open, stroked arrowhead (an isosceles V), optionally with a straight shaft, pointing
 * left, up, right or down inside the padded area of the view. init reads the color, stroke width,
 * direction, apex angle and shaft flag from XML attributes and sets up one reusable Paint and
 * Path. On every draw, onDraw rebuilds the path through calculateArrowPath and colors it from the
 * ColorStateList for the current drawable state. The setters replace the color or the direction
 * and invalidate. setPressed also invalidates so that pressed-state colors appear at once.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.framework.R;

public class ArrowView extends View {

    /**
     * These values match the integers read from the arrowDirection attribute; any value other than
     * 1 to 4 leaves the path empty.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_DOWN = 4;
    private ColorStateList arrowColor;
    private float arrowWidth;
    /**
     * Full apex angle in degrees, 90 when not set.
     */
    private int arrowAngle; // 箭头夹角
    private int arrowDirection; // 方向值
    private boolean hasShaft; // 是否带箭杆

    private Paint mPaint;
    private Path mPath;

    public ArrowView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ArrowView, defStyle, 0);
        arrowColor = ta.getColorStateList(R.styleable.ArrowView_arrowColor);
        // Stroke width in pixels, 1 when the attribute is absent.
        arrowWidth = ta.getDimension(R.styleable.ArrowView_arrowWidth, 1);
        arrowDirection = ta.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_LEFT);
        arrowAngle = ta.getInt(R.styleable.ArrowView_arrowAngle, 90);
        hasShaft = ta.getBoolean(R.styleable.ArrowView_arrowHasShaft, false);
        ta.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(arrowWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mPath = new Path();
    }

    private int getArrowColorByState() {
        // With no color list, or no entry for the current state, the arrow is fully transparent
        // and so invisible.
        int colorDefault = Color.argb(0, 0, 0, 0);
        return (arrowColor != null) ? arrowColor.getColorForState(getDrawableState(), colorDefault) : colorDefault;
    }

    private boolean isHorizontalDirection() {
        return arrowDirection == DIRECTION_LEFT || arrowDirection == DIRECTION_RIGHT;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();// 背景状态改变的时候同时更新view
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateArrowPath();
        mPaint.setColor(getArrowColorByState());
        canvas.drawPath(mPath, mPaint);
    }

    private void calculateArrowPath() {
        mPath.reset();

        // border1 is the inset along the arrow's pointing axis and border2 the inset across it, so
        // the stroked corners stay inside the padding. For width 2 and angle 90: border1 = 1/sin45
        // ≈ 1.414 and border2 = 1*cos45 ≈ 0.707.
        double border1 = arrowWidth / 2 / Math.sin(arrowAngle / 2.0 * Math.PI / 180);// 图形边界值1
        double border2 = arrowWidth / 2 * Math.cos(arrowAngle / 2.0 * Math.PI / 180);// 图形边界值2
        double arrowTheta = isHorizontalDirection() ? border1 : border2; // 水平方向边界值
        double arrowPerpendicular = isHorizontalDirection() ? border2 : border1; // 垂直方向边界值

        // 计算有效区域
        double limitMinX = getPaddingLeft() + arrowTheta;
        double limitMinY = getPaddingTop() + arrowPerpendicular;
        // limitMaxX and limitMaxY are insets measured from the right and bottom edges, not
        // coordinates.
        double limitMaxX = getPaddingRight() + arrowTheta;
        double limitMaxY = getPaddingBottom() + arrowPerpendicular;
        int width = getWidth();
        int height = getHeight();
        // Vertical case, which also runs for any direction value that is not LEFT or RIGHT.
        if (arrowDirection != DIRECTION_LEFT && arrowDirection != DIRECTION_RIGHT) {
            // 计算等腰三角形斜边角度正切值
            double tan = Math.tan(arrowAngle / 2. * Math.PI / 180);
            // 计算等腰三角形中轴线位置
            double centerX = (width + limitMinX - limitMaxX) / 2;
            // 计算等腰三角形底边一半长度值
            double arrowWidth = centerX - limitMinX;
            // 计算等腰三角形高度值
            double arrowHeight = arrowWidth / tan;
            // Clamp the depth to the available height, then shrink the half base to keep the
            // angle. Example: insets 0, width 100, height 40, angle 90 gives tan 1, centerX 50,
            // half base 50, depth 50, clamped to depth 40 and half base 40.
            if (arrowHeight > (height - limitMinY - limitMaxY)) {
                arrowHeight = height - limitMinY - limitMaxY;
                arrowWidth = arrowHeight * tan;
            }
            float bottomY, topY;
            // Without a shaft the head is centred; with one it sits at the pointing end so the
            // shaft can run to the far edge.
            if (!hasShaft) {
                // 三角形垂直居中
                topY = (float) ((height - limitMinY - limitMaxY - arrowHeight)
                        / 2 + limitMinY);
                bottomY = (float) (topY + arrowHeight);
            } else {
                if (arrowDirection == DIRECTION_UP) {
                    // 向上三角形垂直居上
                    topY = (float) (limitMinY);
                    bottomY = (float) (topY + arrowHeight);
                } else {
                    // 向下三角形垂直居下
                    bottomY = (float) (height - limitMaxY);
                    topY = (float) (bottomY - arrowHeight);
                }
            }
            float leftX = (float) (centerX - arrowWidth);
            float rightX = (float) (centerX + arrowWidth);

            if (arrowDirection == DIRECTION_UP) {
                mPath.moveTo(leftX, bottomY);
                mPath.lineTo((float) centerX, topY);
                mPath.lineTo(rightX, bottomY);
                if (hasShaft) {
                    float shaftTopY = topY;
                    // height - limitMaxY + arrowPerpendicular equals height - paddingBottom, so
                    // the shaft ends exactly at the bottom padding edge.
                    float shaftBottomY = (float) (height - limitMaxY + arrowPerpendicular);
                    mPath.moveTo((float) centerX, shaftTopY);
                    mPath.lineTo((float) centerX, shaftBottomY);
                }
            } else if (arrowDirection == DIRECTION_DOWN) {
                mPath.moveTo(leftX, topY);
                mPath.lineTo((float) centerX, bottomY);
                mPath.lineTo(rightX, topY);
                if (hasShaft) {
                    float shaftTopY = bottomY;
                    // limitMinY - arrowPerpendicular equals paddingTop, so the shaft reaches the
                    // top padding edge.
                    float shaftBottomY = (float) (limitMinY - arrowPerpendicular);
                    mPath.moveTo((float) centerX, shaftTopY);
                    mPath.lineTo((float) centerX, shaftBottomY);
                }
            }
        } else {
            // 计算等腰三角形斜边角度正切值
            double tan = Math.tan(arrowAngle / 2. * Math.PI / 180);
            // 计算等腰三角形中轴线位置
            double centerY = (height + limitMinY - limitMaxY) / 2;
            // 计算等腰三角形底边一半长度值
            double arrowHeight = centerY - limitMinY;
            // 计算等腰三角形高度值
            double arrowWidth = arrowHeight / tan;
            // Clamp the depth to the available width, then rescale the half base so the apex angle
            // is unchanged.
            if (arrowWidth > (width - limitMinX - limitMaxX)) {
                arrowWidth = width - limitMinX - limitMaxX;
                arrowHeight = arrowWidth * tan;
            }
            float rightX, leftX;
            if (!hasShaft) {
                // 三角形水平居中
                leftX = (float) ((width - limitMinX - limitMaxX - arrowWidth)
                        / 2 + limitMinX);
                rightX = (float) (leftX + arrowWidth);
            } else {
                if (arrowDirection == DIRECTION_LEFT) {
                    // 向左三角形水平居左
                    leftX = (float) (limitMinX);
                    rightX = (float) (leftX + arrowWidth);
                } else {
                    // 向右三角形水平居右
                    rightX = (float) (width - limitMaxX);
                    leftX = (float) (rightX - arrowWidth);
                }
            }
            float topY = (float) (centerY - arrowHeight);
            float bottomY = (float) (centerY + arrowHeight);
            if (arrowDirection == DIRECTION_LEFT) {
                // Open polyline from one leg end through the apex to the other end; it is stroked,
                // never filled.
                mPath.moveTo(rightX, topY);
                mPath.lineTo(leftX, (float) centerY);
                mPath.lineTo(rightX, bottomY);
                if (hasShaft) {
                    float shaftLeftX = leftX;
                    // Equals width - paddingRight, so the shaft reaches the right padding edge.
                    float shaftRightX = (float) (width - limitMaxX + arrowTheta);
                    mPath.moveTo(shaftLeftX, (float) centerY);
                    mPath.lineTo(shaftRightX, (float) centerY);
                }
            } else if (arrowDirection == DIRECTION_RIGHT) {
                mPath.moveTo(leftX, topY);
                mPath.lineTo(rightX, (float) centerY);
                mPath.lineTo(leftX, bottomY);
                if (hasShaft) {
                    float shaftLeftX = rightX;
                    // Equals paddingLeft, so the shaft reaches the left padding edge.
                    float shaftRightX = (float) (limitMinX - arrowTheta);
                    mPath.moveTo(shaftLeftX, (float) centerY);
                    mPath.lineTo(shaftRightX, (float) centerY);
                }
            }
        }
    }

    /**
     * 设置箭头颜色
     *
     * @param colorStateList
     */
    public void setArrowColorStateList(int colorStateList) {
        // Resolves a color-state-list resource id, then redraws.
        this.arrowColor = getResources().getColorStateList(colorStateList);
        invalidate();
    }

    /**
     * 设置箭头颜色
     *
     * @param arrowColor
     */
    public void setArrowColor(int arrowColor) {
        // A single empty state set matches every state, so the same color is used whether or not
        // the view is pressed.
        this.arrowColor = new ColorStateList(new int[][]{new int[]{}},
                new int[]{arrowColor});

        invalidate();
    }

    /**
     * 设置箭头颜色
     *
     * @param colorStateList
     */
    public void setArrowColor(ColorStateList colorStateList) {
        this.arrowColor = colorStateList;
        invalidate();
    }

    /**
     * 设置箭头方向
     *
     * @param direction
     */
    public void setArrowDirection(int direction) {
        // No range check is done here; a value outside 1 to 4 draws nothing.
        this.arrowDirection = direction;
        invalidate();
    }

}
