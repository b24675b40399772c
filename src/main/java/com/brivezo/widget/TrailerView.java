/*
 * An ImageButton that can draw a play icon centred over its normal content. The icon is drawn only
 * when a drawable exists and setPlayable(true) has been called. Its bounds are computed on the
 * first such draw, when the view size is known, and boundedPlayButton keeps them until a setter
 * clears the flag.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.brivezo.framework.R;

/**
 * 用于显示预告片
 */
public class TrailerView extends ImageButton{

	private Drawable playButton;// 播放按钮

	private boolean boundedPlayButton;// 是否bound过按钮了
	
	private int playButtonWidth;
	private int playButtonHeight;
	
	private boolean isPlayable;// 是否有播放按钮
	
	/**
	 * This constructor reads no attributes, so no icon is drawn until setPlayButton supplies one.
	 */
	public TrailerView(Context context) {
		super(context);
	}
	
	public TrailerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TrailerView);
		playButton = array.getDrawable(R.styleable.TrailerView_playButton);
		// -1 marks an unset size; initPlayButtonBounds then uses the drawable's intrinsic size for
		// that side.
		playButtonWidth = array.getDimensionPixelOffset(R.styleable.TrailerView_playButtonWidth, -1);
		playButtonHeight = array.getDimensionPixelOffset(R.styleable.TrailerView_playButtonHeight, -1);
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (playButton != null && isPlayable) {
			if (!boundedPlayButton) {
				initPlayButtonBounds();
			}
			playButton.draw(canvas);
		}
	}

	/**
	 * 初始化播放按钮
	 */
	private void initPlayButtonBounds() {
		int w = getWidth();
		int h = getHeight();
		int pwidth = 0;
		int pheight = 0;
		
		if(playButtonWidth > 0)
			pwidth = playButtonWidth;
		else
			pwidth = playButton.getIntrinsicWidth();
		
		if(playButtonHeight > 0)
			pheight = playButtonHeight;
		else
			pheight = playButton.getIntrinsicHeight();
		
		// 取宽高中较大的缩放比例
		float fw = pwidth * 1.0f / (w - 10);
		float fh = pheight * 1.0f / (h - 10);
		// The larger ratio decides, leaving a 5 px margin on each side. For a 200 by 100 view and
		// a 120 by 120 icon: 120/190 ≈ 0.63 and 120/90 ≈ 1.33, so the icon shrinks to 90 by 90 and
		// keeps its aspect ratio. A scale of 1 or less leaves the icon at full size.
		float scale = (fw > fh) ? fw : fh;
		
		int dwidth = pwidth;
		int dheight = pheight;
		if (scale > 1) {
			// 按比例缩小
			dwidth = (int) (pwidth / scale);
			dheight = (int) (pheight / scale);
		}
		
		// Shift binds more loosely than minus, so this is (w - dwidth) / 2; in the example the
		// icon lands at left 55, top 5.
		int margin = w - dwidth >> 1;
		int leftMargin = margin;
		int topMargin = h - dheight >> 1;
		playButton.setBounds(leftMargin, topMargin, leftMargin + dwidth, topMargin + dheight);
		boundedPlayButton = true;
	}
	
	/**
	 * 设置播放按钮背景
	 * 
	 * @param id
	 */
	public void setPlayButton(int id) {
		playButton = getResources().getDrawable(id);
		// Clearing the flag makes the next draw compute bounds for the new drawable; the other two
		// setters do the same for new sizes or a new playable state.
		boundedPlayButton = false;
		invalidate();
		requestLayout();
	}

	/**
	 * 设置播放按钮尺寸
	 * 
	 * @param width
	 * @param height
	 */
	public void setPlayButtonDimens(int width, int height){
		// Values of zero or below fall back to the drawable's intrinsic size on that side.
		this.playButtonWidth = width;
		this.playButtonHeight = height;
		this.boundedPlayButton = false;
		invalidate();
		requestLayout();
	}
	
	/**
	 * 是否可以播放预告片<br>
	 * <br>
	 * <b>此方法不校验预告片播放地址是否存在</b>
	 * 
	 * @param isPlayable
	 *            是否有预告片
	 */
	public void setPlayable(boolean isPlayable){
		this.isPlayable = isPlayable;
		boundedPlayButton = false;
		invalidate();
		requestLayout();
	}
}
