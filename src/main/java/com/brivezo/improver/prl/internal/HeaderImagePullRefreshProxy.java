/*
 * Extends PullRefreshProxy for a list whose header contains a background view that stretches as
 * the user pulls down and springs back on release. setHeaderView must be called before touch
 * handling, because dispatchTouchEvent and calculateHeaderSize use headView, bgView and
 * bgViewParams. On DOWN, dispatchTouchEvent records the resting height. On MOVE, while the header
 * is at the top, it enlarges bgView by half of the finger's travel. On UP or CANCEL, it animates
 * the height back with SmoothChangeHeightRunnable and, past a threshold, starts a refresh. Drag
 * and animation steps change the height through changeBgViewHeight, which posts the layout update
 * and notifies the height listener.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRHeaderImageListView;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.lib.lv.R;
import com.brivezo.log.Log;
import com.brivezo.util.CollectionUtil;

public class HeaderImagePullRefreshProxy extends PullRefreshProxy{

	private static final String TAG="widget.HeaderImagePullRefreshProxy";
	
	/**
	 * The largest extra height a drag may add beyond the resting height.
	 */
	private final int pullMaxDistance;
	/**
	 * Extra height that must be exceeded on release to start a refresh.
	 */
	private final int pullDistanceToRefresh;

	/**
	 * The resting height, taken from lp.height or, when that is not positive (for example -2 for
	 * WRAP_CONTENT), from the measured height on DOWN.
	 */
	private int bgViewHeight;

	private float startY;
	private float currentY;
	
	private Scroller mScroller;
	
	private View headView;
	private View bgView;
	private ViewGroup.LayoutParams bgViewParams;
	
	private TouchTool tool;

	/**
	 * Set to true only on release; computeScroll applies scroller positions only while this is
	 * true.
	 */
	private boolean scrollerType;
	
	private SmoothChangeHeightRunnable mCurChangeHeightRunnable;
	private PRHeaderImageListView.IHeaderHeightChangeListener mHeaderHeightChangeListener;
	
	public HeaderImagePullRefreshProxy(Context context, AttributeSet attrs,
			int defStyle, ListView view, IPullRefreshBase prlBase, PRMode mode) {
		super(context, attrs, defStyle, view, prlBase, mode);
		pullMaxDistance=context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_max_distance);
		pullDistanceToRefresh=context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_distance_to_refresh);
		mScroller=new Scroller(context);
	}
	
	
	/**
	 * The params are stored and applied through post, so the change happens on the view's message
	 * queue.
	 */
	public void setHeaderView(View headerView, View backgroundView, ViewGroup.LayoutParams lp) {
		if (lp == null) {
			throw new RuntimeException("bgView LayoutParams can not be null.");
		}
		headView = headerView;
		bgView = backgroundView;
		bgViewParams = lp;

		bgViewHeight=lp.height;
		
		bgView.post(new Runnable() {
			
			@Override
			public void run() {
				bgView.setLayoutParams(bgViewParams);
			}
		});
	}
	private int getBgViewHeight(){
		return bgViewHeight>0?bgViewHeight:bgView.getHeight();
	}

	public void computeScroll() {
		// While the scroller runs after a release, its current y is posted as the background
		// height; this path skips the height listener.
		if(mScroller.computeScrollOffset()){
			int y=mScroller.getCurrY();
			if(!mScroller.isFinished()&&scrollerType){
				bgViewParams.height=y;
				bgView.post(new Runnable() {
					
					@Override
					public void run() {
						bgView.setLayoutParams(bgViewParams);
					}
				});
			}
			Log.e("test", "------ scroll header: "+y);
		}
	}
	
	/**
	 * Counts bgViewHeight for the image header instead of its measured height, skips the tip and
	 * pull headers and any invisible headers, and returns the space left for the tip. For example,
	 * a list of 800 with headers of 300 gives 800-300-5=495, raised to minHeaderTipHeader if it is
	 * smaller, or 0 if the list has not been measured.
	 */
	@Override
	protected int calculateHeaderSize() {
		int headerSize=0;
		int headerCount = CollectionUtil.size(mHeaderViews);
		for (int i = 0; i < headerCount; ++i) {
			final FixedView child = mHeaderViews.get(i);
			if (child == null || child.view == null) {
				continue;
			}
			if (child.view == headView) {
				headerSize += bgViewHeight;
			} else if (child.view != mTipHeaderView && child.view != mPullHeaderView) {
				if (child.view.getVisibility() == View.VISIBLE) {
					int height=child.view.getHeight();
					headerSize += height;
					Log.i(TAG, "calculate header height: " + height);
				}
			}
		}
		
		int viewSize = mPrlView.getHeight();
		if (viewSize > 0) {
			viewSize = viewSize - headerSize - 5;
			if (viewSize < minHeaderTipHeader) {
				viewSize = minHeaderTipHeader;
			}
		} else {
			viewSize = 0;
			Log.w(TAG, "no measure height value.");
		}
		return viewSize;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
    	// While the scroller is animating, every event is consumed.
    	if(!mScroller.isFinished()){
    		return true;
    	}
    	
    	int action=event.getAction();
    	currentY=event.getY();
    	if(action==MotionEvent.ACTION_DOWN){
    		// A new touch jumps any running spring-back to its target, so the baseline read below
    		// is the resting height.
    		if(mCurChangeHeightRunnable!=null&&mCurChangeHeightRunnable.isRunning()){
    			mCurChangeHeightRunnable.finish();
    		}
    		bgViewHeight=getBgViewHeight();
    		startY=currentY;
    		tool=new TouchTool(bgViewHeight);
    	}else if(action==MotionEvent.ACTION_MOVE){
    		final boolean show=headView.isShown();
    		final int top=headView.getTop();
    		final boolean up=currentY<startY;
    		// The view stretches only when the header is on screen, its top has not scrolled off,
    		// and the finger is below its start point.
    		if(show&&top>=0&&!up){
    			// Keeps the list pinned at the first item while the header stretches.
    			mPrlView.setSelection(0);
    			if(tool!=null){
    				int newHeight=tool.getScrollY(currentY-startY);
    				// Out-of-range heights are ignored rather than clamped: with a resting height
    				// of 400 and a maximum of 200, only values from 400 to 600 are applied.
    				if(newHeight>=bgViewHeight&&newHeight<=(bgViewHeight+pullMaxDistance)){
    					changeBgViewHeight(newHeight);
    				}
    			}
    			scrollerType=false;
    			return false;
    		}
    	}else if(action==MotionEvent.ACTION_UP||action==MotionEvent.ACTION_CANCEL){
    		final int toHeight=bgViewHeight;
    		// The bottom edge of bgView is treated as its current height.
    		final int fromHeight=bgView.getBottom();
    		scrollerType=true;
    		
    		// Duration grows with the pull: a 150 pull with a maximum of 300 gives
    		// 150/300*2*125=125 ms, clamped to the range 100 to 200.
    		int duration=(int) (1.0*(fromHeight-toHeight)/pullMaxDistance*2*125);
    		if(duration>200){
    			duration=200;
    		}else if(duration<100){
    			duration=100;
    		}
    		startChangeHeight(fromHeight, toHeight, duration);
    		
    		// A refresh starts only on UP (not CANCEL), when no refresh or load-more is running,
    		// and when the pull exceeded pullDistanceToRefresh.
    		if (action==MotionEvent.ACTION_UP && !isRefreshing() && !isLoadingMore() && ((fromHeight-toHeight)>pullDistanceToRefresh)) {
    			state = PullState.REFRESHING;
    			refreshingStartTime = System.currentTimeMillis();
    			
				// 通知listener
    			mPrlBase.onRefreshing(PullMode.Header);
    			return false;
    		}
    	}
    	
		return false;
	}

	private void startChangeHeight(int fromHeight, int toHeight, int duration) {
		Log.i(TAG, "-------- startChangeHeight " +" duration: "+duration);
		// A running animation jumps to its target before being replaced; an idle one just has its
		// pending callbacks removed.
		if (mCurChangeHeightRunnable != null) {
			if (mCurChangeHeightRunnable.isRunning()) {
				mCurChangeHeightRunnable.finish();
			} else {
				mCurChangeHeightRunnable.stop();
			}
		}

		mCurChangeHeightRunnable = new SmoothChangeHeightRunnable(fromHeight, toHeight, duration);
		// The first run only records the start time; heights are applied from the next frame
		// onward.
		bgView.post(mCurChangeHeightRunnable);
	}

	private void changeBgViewHeight(int height) {
		Log.i(TAG, "-------- change bg view height: " + height);
		
		bgViewParams.height = height;
		bgView.post(new Runnable() {
			@Override
			public void run() {
				bgView.setLayoutParams(bgViewParams);
				if (mHeaderHeightChangeListener != null) {
					mHeaderHeightChangeListener.onHeaderHeightChanged(bgViewParams.height);
				}
			}
		});
	}
	
	public void setIHeaderHeightChangeListener(PRHeaderImageListView.IHeaderHeightChangeListener listener) {
		mHeaderHeightChangeListener = listener;
	}
	
	/**
	 * 滑动改变背景图高度
	 */
	final class SmoothChangeHeightRunnable implements Runnable {
		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentHeight = -1;

		private final int mHeightTo;
		private final int mHeightFrom;
		private final int mHeightDelta;
		private final long mDuration;
		
		private final Interpolator mInterpolator;

		public SmoothChangeHeightRunnable(int from, int to, long duration) {
			mHeightFrom = from;
			mHeightTo = to;
			mHeightDelta = to - from;
			mDuration = duration;

			mInterpolator = new LinearInterpolator();
		}

		@Override
		public void run() {

			/**
			 * Only set mStartTime if this is the first time we're starting,
			 * else actually calculate the height
			 */
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();
			} else {

				/**
				 * The elapsed time is normalized to the range 0..1000 in long
				 * before being passed to the interpolator
				 */
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				mCurrentHeight = (int) (mHeightFrom + mInterpolator
						.getInterpolation(normalizedTime / 1000f) * mHeightDelta);

				changeBgViewHeight(mCurrentHeight);
			}

			// If we're not at the target height, keep going...
			if (mContinueRunning && mHeightTo != mCurrentHeight) {
				ViewCompat.postOnAnimation(bgView, this);
			}
		}

		public boolean isRunning() {
			return mContinueRunning && mHeightTo != mCurrentHeight;
		}
		
		public void stop() {
			mContinueRunning = false;
			bgView.removeCallbacks(this);
		}
		
		/**
		 * Jumps straight to the target height before stopping further frames.
		 */
		public void finish() {
			changeBgViewHeight(mHeightTo);
			
			stop();
		}

	}
	
	private class TouchTool{
		
		private static final int RATIO=2; 
		
		private int startHeight;

		public TouchTool(int startHeight) {
			this.startHeight = startHeight;
		}
		
		public int getScrollY(float dy){
			// The height grows at half the finger's travel: a start of 400 with dy 100 gives 450.
			int yy=(int) (startHeight+(dy/RATIO));
			return yy;
		}
	}
}
