/*
 * Extends a sticky-header list with pull-to-refresh and parallax header behaviour, handing nearly
 * all of that work to a ParallaxPullRefreshProxy that init creates with this view passed twice and
 * PullFromStart mode. Touch events, added headers, size changes and adapter changes are forwarded
 * to the proxy, and the tip and header setters simply pass through to it. The IPullRefreshBase
 * callbacks turn pull states into PullState events for an optional IPullEventListener, and the
 * refreshing state also triggers the IOnRefreshListener. Most methods use mPullProxy without a
 * null check, so they need the constructor to have finished.
 */
package com.brivezo.improver.prl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.sticky.StickyHeaderListView;
import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;
import com.brivezo.lib.lv.R;

public class PRStickyParallaxListView extends StickyHeaderListView implements
		IPullRefreshBase {

	protected ParallaxPullRefreshProxy mPullProxy;

	protected IOnRefreshListener mOnRefreshListener;
	private IPullEventListener mPullEventListener;

	/**
	 * Local switch combined with the proxy's own isPullEnable; init sets it to true and only
	 * setPullRefreshable changes it after that.
	 */
	private boolean isPullRefreshable;

	public PRStickyParallaxListView(Context context) {
		this(context, null);
	}

	public PRStickyParallaxListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRStickyParallaxListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Runs from the three-argument constructor after super returns, so the proxy exists only from
	 * this point on; proxy() is called on the new proxy before the pull switch is turned on.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();

		this.isPullRefreshable = true;

		unableOverScrollMode();
	}

	@SuppressLint("NewApi")
	private void unableOverScrollMode() {
		if (Build.VERSION.SDK_INT >= 9) {
			// close such features since API 9.
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Overridable hook. It is called from the constructor, so an override runs before the
	 * subclass's own field initializers.
	 */
	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		ParallaxPullRefreshProxy proxy = new ParallaxPullRefreshProxy(context, attrs,
				defStyle, this, this, PRMode.PullFromStart);
		return proxy;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The null check covers a call that arrives while the superclass constructor runs, before
		// init assigns the proxy.
		if (mPullProxy != null) {
			mPullProxy.refreshHeaderTipHeight();
		}
	}

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);

		// The proxy receives the same view after the list has added it; the null check guards
		// calls made before init.
		if (mPullProxy != null) {
			mPullProxy.addHeaderView(v, null, true);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The proxy is notified before the list installs the new adapter.
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}

	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
	}
	
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
	}

	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}

	public void setLoadingTip(String text) {
		mPullProxy.setLoadingTip(text);
	}

	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
	}

	public void setHeaderTextColor(int color) {
		mPullProxy.setHeaderTextColor(color);
	}

	public void setNoDataTip(int resId) {
		mPullProxy.setNoDataTip(resId);
	}

	public void setNoDataTip(String tip) {
		mPullProxy.setNoDataTip(tip);
	}

	public void setPlaceHeight(int height) {
		mPullProxy.setPlaceHeight(height);
	}

	public ParallaxPullRefreshProxy getPullProxy() {
		return mPullProxy;
	}

	public void setPullRefreshable(boolean isPullRefreshable) {
		this.isPullRefreshable = isPullRefreshable;
	}

	/**
	 * Pulling needs both the proxy's permission and the local switch; if either is false, touch
	 * events are not forwarded to the proxy.
	 */
	protected boolean isPullEnable() {
		return mPullProxy.isPullEnable() && this.isPullRefreshable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// let the proxy see the event before the ListView handles it
		if (isPullEnable()) {
			// The proxy's return value is ignored, so the list still receives and handles every
			// event whether or not pulling is on.
			mPullProxy.dispatchTouchEvent(event);
		}

		return super.dispatchTouchEvent(event);
	}

	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	public void setIOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void callLoadMoreListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.loadMore();
		}
	}

	@Override
	public void onReleaseToRefresh(PullMode mode) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, mode);
		}
	}

	@Override
	public void onPullToRefresh(PullMode mode) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, mode);
		}
	}

	@Override
	public void onRefreshing(PullMode mode) {
		// PullMode.Header is a pull from the top and calls onRefresh; any other mode calls
		// loadMore. The refresh listener is called before the pull event listener.
		if (mode == PullMode.Header) {
			callRefreshListener();
		} else {
			callLoadMoreListener();
		}

		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.REFRESHING, mode);
		}
	}

	@Override
	public void onDone(PullMode mode) {
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(PullState.DONE, mode);
		}
	}

	@Override
	public void setIPullEventListener(IPullEventListener listener) {
		mPullEventListener = listener;
	}
	
	public View getParallaxPlaceView() {
		return mPullProxy.getPlaceView();
	}
	
	public void setIParallaxEnlargeListener(ParallaxPullRefreshProxy.IParallaxEnlargeListener listener) {
		mPullProxy.setIParallaxEnlargeListener(listener);
	}

}
