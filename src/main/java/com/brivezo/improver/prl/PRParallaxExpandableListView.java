/*
 * Wraps an expandable list with a parallax pull-to-refresh proxy. Construction builds the proxy
 * through an overridable factory. After that, touch events, header views, adapter changes and size
 * changes are forwarded to it, and the tip and style setters delegate to it. The IPullRefreshBase
 * callbacks turn pull progress into onRefresh or loadMore calls on the IOnRefreshListener and into
 * PullState events on the IPullEventListener. Touch events reach the proxy only while both the
 * proxy and the local switch allow pulling.
 */
package com.brivezo.improver.prl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ExpandableListViewImprove;
import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;
import com.brivezo.lib.lv.R;

public class PRParallaxExpandableListView extends ExpandableListViewImprove
		implements IPullRefreshBase {

	/**
	 * Assigned in init after the superclass constructor returns, so it is null during that
	 * constructor; only onSizeChanged and addHeaderView guard against that.
	 */
	protected ParallaxPullRefreshProxy mPullProxy;
	private IPullEventListener mPullEventListener;
	/**
	 * Protected so subclasses can check whether anyone will receive onRefresh or loadMore.
	 */
	protected IOnRefreshListener mOnRefreshListener;

	/**
	 * Local on/off switch for pulling, set true in init; isPullEnable combines it with the proxy's
	 * own check.
	 */
	private boolean isPullRefreshable;

	public PRParallaxExpandableListView(Context context) {
		this(context, null);
	}

	public PRParallaxExpandableListView(Context context, AttributeSet attrs) {
		// Supplies the library's default list style attribute, and the three-argument constructor
		// then builds the proxy.
		this(context, attrs, R.attr.prlListViewStyle);
	}

	public PRParallaxExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * The proxy must be created before proxy() is called and before any delegating method runs.
	 * Because the factory is overridable, a subclass decides the proxy type and mode here.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
		mPullProxy.proxy();
		isPullRefreshable = true;
		unableOverScrollMode();
	}

	@SuppressLint("NewApi")
	private void unableOverScrollMode() {
		// setOverScrollMode exists from API level 9 on, so older devices skip the call. Disabling
		// the built-in over-scroll keeps it out of the way of the pull gesture.
		if (Build.VERSION.SDK_INT >= 9) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * The default mode is PullFromStart; subclasses can override this to pick another PRMode.
	 */
	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		ParallaxPullRefreshProxy pe = new ParallaxPullRefreshProxy(context,
				attrs, defStyle, this, this, PRMode.PullFromStart);
		return pe;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize can be reported before init assigns the proxy, hence the null check. After
		// that, every size change makes the proxy recompute its header tip height.
		if(mPullProxy!=null){
			mPullProxy.refreshHeaderTipHeight();
		}
	}
	
	@Override
	public void addHeaderView(View v) {
		// Routes the one-argument form through the three-argument override so the proxy also
		// learns of the view.
		this.addHeaderView(v, null, true);
	}
	
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v,data,isSelectable);
		// The view is added to the list first. The proxy is told only once it exists, and always
		// with null data and selectable true, whatever was passed in.
		if(mPullProxy!=null){
			mPullProxy.addHeaderView(v, null, true);
		}
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The proxy is notified before the adapter is installed, so it sees the change ahead of
		// the list.
		mPullProxy.notifySetAdapter();
		super.setAdapter(adapter);
	}
	
	/**
	 * 当列表的数据为空时，显示提示信息
	 */
	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
	}

	/**
	 * 当列表没有网络连接时，显示提示信息
	 */
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
	}

	/**
	 * 隐藏提示信息
	 */
	public void hideNoDataTip() {
		mPullProxy.hideNoDataTip();
	}

	/**
	 * 设置刷新中的提示信息
	 */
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
	
	/**
	 * 设置占位图的高度
	 */
	public void setPlaceHeight(final int height){
		mPullProxy.setPlaceHeight(height);
	}

	public ParallaxPullRefreshProxy getPullProxy() {
		return mPullProxy;
	}

	public void setPullRefreshable(boolean isPullRefreshable) {
		this.isPullRefreshable = isPullRefreshable;
	}

	protected boolean isPullEnable() {
		// Pulling needs both flags: setPullRefreshable(false) disables it even when the proxy
		// would allow it.
		return mPullProxy.isPullEnable() && isPullRefreshable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The proxy only observes the event and its return value is ignored. The list always gets
		// normal dispatch, so scrolling and clicks keep working while pulling is active.
		if (isPullEnable()) {
			mPullProxy.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onRefreshComplete() {
		mPullProxy.onRefreshComplete();
	}

	public void setIOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
	}
	
	/**
	 * Null-safe: with no listener registered, refresh and load-more requests are silently dropped.
	 */
	private void callRefreshListener() {
		if (null != mOnRefreshListener) {
			mOnRefreshListener.onRefresh();
		}
	}
	
	private void callLoadMoreListener() {
		if (null != mOnRefreshListener) {
			mOnRefreshListener.loadMore();
		}
	}
	
	@Override
	public void onReleaseToRefresh(PullMode mode) {
		if (null != mPullEventListener) {
			mPullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, mode);
		}
	}

	@Override
	public void onPullToRefresh(PullMode mode) {
		if (null != mPullEventListener) {
			mPullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, mode);
		}
	}

	@Override
	public void onRefreshing(PullMode mode) {
		// Header mode means a pull-to-refresh and calls onRefresh; any other mode counts as
		// load-more. The data listener is called before the pull event listener hears REFRESHING.
		if (mode == PullMode.Header) {
			callRefreshListener();
		} else {
			callLoadMoreListener();
		}

		if (null != mPullEventListener) {
			mPullEventListener.onPullEvent(PullState.REFRESHING, mode);
		}
	}

	@Override
	public void onDone(PullMode mode) {
		if (null != mPullEventListener) {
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
	
	/**
	 * Passes the listener straight to the proxy; this view keeps no reference to it.
	 */
	public void setIParallaxEnlargeListener(final ParallaxPullRefreshProxy.IParallaxEnlargeListener listener) {
		mPullProxy.setIParallaxEnlargeListener(listener);
	}
}
