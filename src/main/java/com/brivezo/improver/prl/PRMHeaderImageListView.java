/*
 * Gives PRHeaderImageListView automatic load-more by building a HeaderImagePullRefreshProxy in
 * AutoLoadMore mode and passing idle scroll states to it when a refresh listener is set. Each of
 * the no-data, network and loading tips also hides the footer loading indicator. The page counter
 * is independent of the proxy: callers step it with addPageNo and return it to the configured
 * start with resetPageNo.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.lib.lv.R;

public class PRMHeaderImageListView extends PRHeaderImageListView{
	private static final int INITIALIZE_PAGE_NO = 1;
	private int initialPageNo = INITIALIZE_PAGE_NO;
	private int pageNo = INITIALIZE_PAGE_NO;

	public PRMHeaderImageListView(Context context) {
		// Both shorter constructors chain to the three-argument one, filling in a null attribute
		// set and the library's default list style attribute.
		this(context, null);
	}
	public PRMHeaderImageListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}
	public PRMHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void notifyScrollStateChanged(int scrollState) {
		// Without a refresh listener there is nobody to load more for, so idle events are dropped;
		// any non-idle state is always ignored.
		if(null!=mOnRefreshListener
				&&OnScrollListener.SCROLL_STATE_IDLE==scrollState){
			mPullProxy.notifyScrollIdleForLoadMore();
		}
	}
	@Override
	protected HeaderImagePullRefreshProxy createPullRefreshProxy(
			Context context, AttributeSet attrs, int defStyle) {
		HeaderImagePullRefreshProxy pe = 
				new HeaderImagePullRefreshProxy(context, attrs, defStyle,this, this,PRMode.AutoLoadMore);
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
	
	/**
	 * Returns to initialPageNo, which may differ from 1. For example, after setInitialPageNo(0)
	 * and two addPageNo calls, the page is 2, and reset makes it 0.
	 */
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
