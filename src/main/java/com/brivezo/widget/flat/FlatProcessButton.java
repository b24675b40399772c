/*
 * A FlatButton with a loading state: onLoadingState swaps in the loading text and tells the
 * inherited proxy to draw its process colors, onCompleteState restores the normal text and colors,
 * and touches are swallowed while loading. The button keeps its own state copy only for touch
 * handling; the proxy keeps the one that picks the background.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivezo.framework.R;

public class FlatProcessButton extends FlatButton {

	// spec. 0 normal, 1 loading.
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PROGRESS = 1;

	// 正在加载状态下的文案（button上显示的文案）
	private String mLoadingText;
	// 普通状态下的文案
	private String mNormalText;
	// 当前状态
	private int mState;

	public FlatProcessButton(Context context) {
		this(context, null);
	}

	public FlatProcessButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatProcessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProcessButton, defStyle, 0);
		mLoadingText = attributes.getString(R.styleable.ProcessButton_processLoadingText);
		mNormalText = attributes.getString(R.styleable.ProcessButton_processNormalText);
		attributes.recycle();
	}
	
	/**
	 * 显示为正在加载状态. 
	 */
	public void onLoadingState(){
		mState = STATE_PROGRESS;
		if(mLoadingText != null)
			this.setText(mLoadingText);
		mFlatProxy.onLoadingState();
	}
	
	/**
	 * 显示为加载完毕状态.
	 */
	public void onCompleteState(){
		mState = STATE_NORMAL;
		if(mNormalText != null)
			this.setText(mNormalText);
		mFlatProxy.onCompleteState();
	}

	/**
	 * 正在加载的时候需要触摸无效
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks the event consumed, so no press or click reaches the Button while
		// loading.
		if(mState == STATE_PROGRESS){
			return true;
		}
		return super.onTouchEvent(event);
	}
}
