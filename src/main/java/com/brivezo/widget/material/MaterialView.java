/*
 * Base layout for material-style widgets. The constructor calls the subclass's
 * onInitDefaultValues, which fills the protected size, color and background fields. setAttributes
 * then applies those fields as dp minimum sizes, an optional background resource, and a background
 * color taken from the MaterialAttributes styleable (falling back to backgroundColor).
 * makePressColor derives a darker pressed shade from backgroundColor.
 */
package com.brivezo.widget.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brivezo.framework.R;

public abstract class MaterialView extends RelativeLayout {
    protected int beforeBackground, minWidth, minHeight, backgroundColor, ringColor;
    protected int backgroundResId = -1;

    public boolean isLastTouch = false;

    public MaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Java runs this call before the subclass's own field initializers, so values set here can
        // be overwritten by those initializers.
        onInitDefaultValues();
    }

    protected abstract void onInitDefaultValues();

    protected void setAttributes(AttributeSet attrs) {
        setMinimumHeight(Utils.dpToPx(minHeight, getResources()));
        setMinimumWidth(Utils.dpToPx(minWidth, getResources()));
        // -1 means no background resource; the edit-mode check keeps the resource out of the
        // layout editor preview.
        if(backgroundResId != -1 && !isInEditMode()) {
            setBackgroundResource(backgroundResId);
        }
        setBackgroundAttributes(attrs);
    }

    protected void setBackgroundAttributes(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaterialAttributes);

        int bgColor = typedArray.getColor(R.styleable.MaterialAttributes_materialBackground, backgroundColor);
        setBackgroundColor(bgColor);
        typedArray.recycle();
    }

    /**
     * Each channel is darkened by 30 and clamped at 0: red 40 becomes 10, red 20 becomes 0. The
     * alpha of backgroundColor is replaced by the argument.
     */
    protected int makePressColor(int alpha) {
        int r = (backgroundColor >> 16) & 0xFF;
        int g = (backgroundColor >> 8) & 0xFF;
        int b = (backgroundColor >> 0) & 0xFF;
        r = r - 30 < 0 ? 0 : r-30;
        g = g - 30 < 0 ? 0 : g-30;
        b = b - 30 < 0 ? 0 : b-30;
        return Color.argb(alpha, r, g, b);
    }
}
