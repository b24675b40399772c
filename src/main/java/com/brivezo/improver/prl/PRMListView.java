/*
 * Turns PRListView into an auto load-more list. The proxy is created in AutoLoadMore mode and told
 * when scrolling goes idle. Showing any status tip also hides the footer loading indicator, so the
 * two are never shown together. A caller-managed page counter can be reset, stepped or set
 * directly.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.PullRefreshProxy;

public class PRMListView extends PRListView{
	private static final int INITIALIZE_PAGE_NO = 1;
	private int initialPageNo = INITIALIZE_PAGE_NO;
	/**
	 * Current page, initially 1. It is changed only by resetPageNo, addPageNo and setPageNo.
	 */
	private int pageNo = INITIALIZE_PAGE_NO;
	
	public PRMListView(Context context) {
		super(context);
	}
	public PRMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PRMListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		// The proxy is asked about load-more only on SCROLL_STATE_IDLE and only while
		// mOnRefreshListener is non-null.
		if(null!=mOnRefreshListener
				&&OnScrollListener.SCROLL_STATE_IDLE==scrollState){
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}
	@Override
	protected PullRefreshProxy createPullRefreshProxy(Context context,AttributeSet attrs, int defStyle) {
		PullRefreshProxy pe = new PullRefreshProxy(context, attrs, defStyle,this, this,PRMode.AutoLoadMore);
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
	
	/**
	 * Sets the current page without touching initialPageNo, so a later resetPageNo still returns
	 * to the initial value rather than to this one.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

}
