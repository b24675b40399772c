/*
 * A RelativeLayout that passes its own pressed state to its children on each drawable state
 * change. The dispatchChildId attribute is resolved to a child only in onFinishInflate, after the
 * children exist. A target child, or one given to setDispatchedChild, receives the state alone;
 * otherwise every direct child does.
 */
package com.brivezo.widget.dispatcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivezo.framework.R;

/**
 * 响应Press事件的RelativeLayout，将press事件分发给所有children
 * 
 */
public class DispatchPressStateRLayout extends RelativeLayout {
	
	private View dispatchedChild;
	
	/**
	 * -1 means no target child; onFinishInflate looks up only positive ids.
	 */
	private int dispatchedChildId = -1;
	
	public DispatchPressStateRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DispatchPressStateLayout);
		dispatchedChildId = ta.getResourceId(R.styleable.DispatchPressStateLayout_dispatchChildId, -1);
		ta.recycle();
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Does nothing if setDispatchedChild already supplied a target.
		if (dispatchedChildId > 0 && dispatchedChild == null) {
			dispatchedChild = this.findViewById(dispatchedChildId);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Runs for any drawable state change, not just press, re-sending the pressed flag each
		// time.
		dispatchDrawableState2Children();
	}
	
	private void dispatchDrawableState2Children() {
		if (dispatchedChild != null) {
			dispatchedChild.setPressed(this.isPressed());
		} else {
			final int size = getChildCount();
			for (int i = 0; i < size; i++) {
				final View child = getChildAt(i);
				if (child != null) {
					child.setPressed(this.isPressed());
				}
			}
		}
	}
	
	public void setDispatchedChild(View dispatchedChild) {
		// Null returns to updating every direct child.
		this.dispatchedChild = dispatchedChild;
	}
	
}
