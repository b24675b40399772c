/*
 * Switches PRParallaxListView from PullFromStart to AutoLoadMore by overriding the proxy factory
 * that the superclass calls during construction. Idle scroll states are passed to the proxy for
 * load-more while a refresh listener exists. Each status tip also hides the footer loading
 * indicator. A page counter, untouched by the class itself, lets callers track which page to
 * request next.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;

public class PRMParallaxListView extends PRParallaxListView {
	private static final int INITIALIZE_PAGE_NO = 1;
	private int initialPageNo = INITIALIZE_PAGE_NO;
	/**
	 * Current page, starting at 1. resetPageNo copies initialPageNo into it, and addPageNo
	 * increments it by one.
	 */
	private int pageNo = INITIALIZE_PAGE_NO;

	public PRMParallaxListView(Context context) {
		super(context);
	}

	public PRMParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		// Skips the load-more check unless the list has settled (SCROLL_STATE_IDLE) and a listener
		// exists to receive loadMore.
		if (null != mOnRefreshListener
				&& OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}

	@Override
	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		ParallaxPullRefreshProxy pe = new ParallaxPullRefreshProxy(context,
				attrs, defStyle, this, this, PRMode.AutoLoadMore);
		return pe;
	}

	@Override
	public void showNoDataTip() {
		mPullProxy.showNoDataTip();
		mPullProxy.hideFooterLoadingMore();
	}

	@Override
	public void showNetworkDisalbedTip() {
		mPullProxy.showNetworkDisableTip();
		mPullProxy.hideFooterLoadingMore();
	}

	@Override
	public void showLoadingProgress() {
		mPullProxy.showLoadingProgress();
		mPullProxy.hideFooterLoadingMore();
	}

	public boolean isHasMore() {
		return mPullProxy.isHasMore();
	}

	public void setHasMore(boolean hasMore) {
		mPullProxy.setHasMore(hasMore);
	}

	public void setInitialPageNo(int initialPageNo) {
		this.initialPageNo = initialPageNo;
	}

	public void resetPageNo() {
		this.pageNo = initialPageNo;
	}

	public void addPageNo() {
		this.pageNo = pageNo + 1;
	}

	public int getInitialPageNo() {
		return initialPageNo;
	}

	public int getPageNo() {
		return pageNo;
	}

}
