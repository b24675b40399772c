package com.brivezo.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Text label laid diagonally across a corner of a target view, like a ribbon.
 */
public class LabelView extends TextView {

    public enum Gravity {
        LEFT_TOP, RIGHT_TOP
    }

    public LabelView(Context context) {
        super(context);
        setGravity(android.view.Gravity.CENTER);
    }

    /**
     * Adds this label on top of target: into target itself when it is a FrameLayout, otherwise
     * into a FrameLayout that replaces target in its parent and holds both, so it works on a
     * freshly inflated adapter row. The label runs at 45 degrees across the chosen top corner;
     * its corner-side edge lies distance dp from the corner, so that edge is 2 * distance long. The
     * target is not measured yet, so its width in px is passed in. Set the text size before this
     * call, since the label's size is fixed here.
     */
    public void setTargetViewInBaseAdapter(View target, int targetWidth, int distance, Gravity gravity) {
        FrameLayout frame;
        if (target instanceof FrameLayout) {
            frame = (FrameLayout) target;
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);

            frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }

        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int height = getMeasuredHeight();
        float sqrt2 = (float) Math.sqrt(2);
        float gap = sqrt2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, distance,
                getResources().getDisplayMetrics());
        // Where the label's centre line crosses the top and side edges, measured from the corner.
        float cross = gap + height / sqrt2;
        // Long enough to reach both edges with its far side; the ends are clipped by the frame.
        int width = (int) (gap * sqrt2 + 2 * height);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,
                android.view.Gravity.LEFT | android.view.Gravity.TOP);
        frame.addView(this, lp);

        float centerX = gravity == Gravity.RIGHT_TOP ? targetWidth - cross / 2 : cross / 2;
        float centerY = cross / 2;
        setTranslationX(centerX - width / 2f);
        setTranslationY(centerY - height / 2f);
        setRotation(gravity == Gravity.RIGHT_TOP ? 45 : -45);
    }
}
