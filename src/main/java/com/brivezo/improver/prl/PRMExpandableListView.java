/*
 * Adds auto load-more paging to PRExpandableListView. The pull proxy is built in AutoLoadMore
 * mode, and idle scroll states are forwarded to it while a refresh listener is set. Each status
 * tip also hides the footer's loading-more indicator. A page counter is kept alongside, but
 * nothing in this class changes it, so callers advance or reset it themselves as pages load.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.PullRefreshProxy;

public class PRMExpandableListView extends PRExpandableListView{
	private static final int INITIALIZE_PAGE_NO = 1;
	/**
	 * Starts at 1. setInitialPageNo changes only the reset target: after setInitialPageNo(0),
	 * getPageNo still returns 1 until resetPageNo sets it to 0, and addPageNo then gives 1.
	 */
	private int initialPageNo = INITIALIZE_PAGE_NO;
	private int pageNo = INITIALIZE_PAGE_NO;
	
	public PRMExpandableListView(Context context) {
		super(context);
	}
	public PRMExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PRMExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		// Only an idle scroll with a refresh listener registered asks the proxy to check for
		// load-more, so flings and drags trigger nothing.
		if(null!=mOnRefreshListener
				&&OnScrollListener.SCROLL_STATE_IDLE==scrollState){
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}
	@Override
	protected PullRefreshProxy createPullRefreshProxy(Context context,
			AttributeSet attrs, int defStyle) {
		PullRefreshProxy pe = new PullRefreshProxy(context, attrs, defStyle, this, this,PRMode.AutoLoadMore);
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
	
	public void setHeaderPullStatusHint(int[] ids){
		//do nothing
	}
	
	public boolean isHasMore(){
		return mPullProxy.isHasMore();
	}
	
	public void setHasMore(boolean hasMore){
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
