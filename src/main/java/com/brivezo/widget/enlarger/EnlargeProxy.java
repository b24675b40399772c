/*
 * Widens a view's touch area by installing a TouchDelegate on its parent once the view has a
 * laid-out size. The constructor reads the margin attributes and registers itself as a global
 * layout listener. The first layout pass in which the view's hit rectangle has a non-zero width
 * computes the enlarged rectangle, unregisters the listener and sets the delegate. A single
 * enlarge value overrides the per-side values, and when none is given each side grows by 10 dp.
 */
package com.brivezo.widget.enlarger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brivezo.framework.R;
import com.brivezo.util.ResourceUtil;

/**
 * 响应区域扩大代理
 * <p>
 * 通过代理的方式，将响应区域扩大机制代理给实现了touch事件的View。
 * 
 */
public class EnlargeProxy implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Converted to pixels with ResourceUtil.dp2px at layout time.
	 */
	private static final int DEFAULT_ENLARGE_VALUE_DP = 10;

	/** 响应区域扩大像素，优先级高于具体扩大 */
	private int enlargeValue = -1;
	private int enlargeLeft;
	private int enlargeRight;
	private int enlargeTop;
	private int enlargeBottom;

	private View view;

	/** 上下文 */
	private Context mContext;

	public EnlargeProxy(Context context, View view, AttributeSet attrs, int defStyle) {
		mContext = context;
		this.view = view;

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TouchEnlargeView, defStyle, 0);
		// The -1 default marks it unset; only values above 0 are used in onGlobalLayout.
		enlargeValue = array.getDimensionPixelOffset(R.styleable.TouchEnlargeView_enlarge, -1);
		enlargeLeft = array.getDimensionPixelOffset(R.styleable.TouchEnlargeView_enlargeLeft, 0);
		enlargeTop = array.getDimensionPixelOffset(R.styleable.TouchEnlargeView_enlargeTop, 0);
		enlargeRight = array.getDimensionPixelOffset(R.styleable.TouchEnlargeView_enlargeRight, 0);
		enlargeBottom = array.getDimensionPixelOffset(R.styleable.TouchEnlargeView_enlargeBottom, 0);
		array.recycle();
		
		if (view != null 
				&& view.getViewTreeObserver() != null 
				&& view.getViewTreeObserver().isAlive()) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(this);			
		}
	}

	@Override
	public void onGlobalLayout() {
		if (view != null) {
			final Rect rect = new Rect();
			view.getHitRect(rect);
			
			// Zero width means the view has no layout yet, so the listener stays registered until
			// a later pass.
			if (rect.width() != 0) {
				removeGlobalLayoutListener();
				
				final int top, bottom, left, right;
				if (enlargeValue > 0) {
					top = bottom = left = right = enlargeValue;
					
				} else if (enlargeLeft == 0 && enlargeTop == 0 
						&& enlargeRight == 0 && enlargeBottom == 0) {
					// The default applies only when all four sides are 0; enlargeLeft of 8 alone
					// gives 8,0,0,0 with no default added.
					top = bottom = left = right = ResourceUtil.dp2px(mContext, (float) DEFAULT_ENLARGE_VALUE_DP);
					
				} else {
					left = enlargeLeft;
					top = enlargeTop;
					right = enlargeRight;
					bottom = enlargeBottom;
				}

				// The hit rect is in the parent's coordinates, which the delegate needs; a rect of
				// 100,100,148,148 grown by 10 on each side becomes 90,90,158,158.
				rect.left -= left;
				rect.top -= top;
				rect.right += right;
				rect.bottom += bottom;

				final TouchDelegate delegate = new TouchDelegate(rect, view);
				// A view holds one TouchDelegate, so this replaces any delegate the parent already
				// has.
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(delegate);
				}
			}
		}
	}
	
	private void removeGlobalLayoutListener() {
		if (view != null 
				&& view.getViewTreeObserver() != null 
				&& view.getViewTreeObserver().isAlive()) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);	
		}
	}

}
