/*
 * Makes PRParallaxListView load more automatically: the proxy factory is overridden to use
 * AutoLoadMore, and idle scrolling is reported to the proxy. The three tip methods each add a call
 * that hides the footer loading-more indicator. The page counter fields are plain state for
 * callers: nothing here reads them except the getters.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.ParallaxPullRefreshProxy;

public class PRMStickyParallaxListView extends PRParallaxListView {
private static final int INITIALIZE_PAGE_NO = 1;
	
	private int initialPageNo = INITIALIZE_PAGE_NO;
	/**
	 * Page counter, starting at 1. setInitialPageNo alone does not move it; only resetPageNo
	 * copies the initial value in.
	 */
	private int pageNo = INITIALIZE_PAGE_NO;
	
	public PRMStickyParallaxListView(Context context) {
		super(context);
	}

	public PRMStickyParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PRMStickyParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		// A null listener or any state other than idle means no load-more check is made.
		if(null!=mOnRefreshListener
				&&OnScrollListener.SCROLL_STATE_IDLE==scrollState){
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}

	@Override
	protected ParallaxPullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		ParallaxPullRefreshProxy pe = new ParallaxPullRefreshProxy(context, attrs, defStyle,
				this, this, PRMode.AutoLoadMore);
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
	
	public void resetPageNo(){
		this.pageNo = initialPageNo;
	}
	
	public void addPageNo(){
		this.pageNo = pageNo + 1;
	}

	public int getInitialPageNo() {
		return initialPageNo;
	}

	public int getPageNo() {
		return pageNo;
	}
}
