/*
 * Adds footer views on top of the pull state machine and chooses them by mode. AutoLoadMore uses a
 * FrameLayout holding a FooterLoadingMoreLayout that shows or hides with the has-more flag. Other
 * modes use a footer HeaderPullLayout, which is padded to follow an upward pull in PullFromEnd
 * mode. The notify hooks from PullRefreshBase pass header work to further abstract hooks for
 * subclasses and drive the footer layout here. notifySetAdapter builds the auto-load footer and
 * adds the footer to the list once, so footer calls depend on it having run.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.extras.FooterLoadingMoreLayout;
import com.brivezo.improver.prl.extras.HeaderPullLayout;
import com.brivezo.lib.lv.R;
import com.brivezo.net.core.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PullRefreshFooterProxyBase<T extends View> extends PullRefreshBase<T> {

	/**
	 * Header views with their data and selectability, appended in call order.
	 */
	protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();
	protected int mHeaderFooterTextColor;

	/**
	 * 底部的view是否已经add进去
	 */
	private boolean mAddedLvFooter;

	protected FrameLayout mLvFooterLoadingFrame;
	protected HeaderPullLayout mFooterPullLayout;
	protected FooterLoadingMoreLayout mFooterLoadingMore;

	/**
	 * whether list has more data，
	 * the value is for footer show mode
	 */
	private boolean mHasMore;

	public PullRefreshFooterProxyBase(Context context, AttributeSet attrs,
			int defStyle, T bv, IPullRefreshBase iBaseView, PRMode mode) {
		super(context, attrs, defStyle, bv, iBaseView, mode);
		initStyleValue(context, attrs, defStyle);
		// Only one footer kind is built: auto-load gets an empty container filled later by
		// createAutoLoadMoreFooter, and every other mode gets the pull layout now.
		if(isAutoLoadMoreFooter()) {
			mLvFooterLoadingFrame = new FrameLayout(mContext);
		}else {
			mFooterPullLayout = createFooterPullHeaderView();
		}
	}

	private HeaderPullLayout createFooterPullHeaderView() {
		// The field is assigned before notifyFooterPullPadding runs because that method reads it;
		// padding -mHeaderSize starts the footer hidden.
		mFooterPullLayout = new HeaderPullLayout(mContext, PullMode.Footer, null);
		mFooterPullLayout.setHeaderSize(mHeaderSize);
		notifyFooterPullPadding(-mHeaderSize, false);
		mFooterPullLayout.setHeaderTextColor(mHeaderFooterTextColor);
		mFooterPullLayout.invalidate();
		return mFooterPullLayout;
	}

	private void initStyleValue(Context context, AttributeSet attrs, int defStyle) {
	// Falls back to black when the style sets no text color; the TypedArray is recycled after
	// reading.
	final TypedArray a = context.obtainStyledAttributes(attrs,
			R.styleable.PullRefreshListView, defStyle, R.style.PrlListView_Default);
	mHeaderFooterTextColor = a.getColor(R.styleable.PullRefreshListView_prlHeaderFooterTextColor,
			context.getResources().getColor(R.color.black));
	a.recycle();
}
	@Override
	protected void notifyReleaseToRefreshState(PullMode mode) {
		if(mode == PullMode.Header){
			notifyHeaderReleaseToRefreshState();
		}else {
			// Footer visuals are driven only in PullFromEnd mode with a pull layout present.
			if (isPullFromEndFooter() && mFooterPullLayout != null) {
				mFooterPullLayout.setReleaseToRefreshState();
			}
		}
	}

	@Override
	protected void notifyPullToRefreshState(PullMode mode, boolean isBack) {
		if(mode == PullMode.Header){
			notifyHeaderPullToRefreshState(isBack);
		}else{
			if(isPullFromEndFooter()
					&& mFooterPullLayout != null) {
				mFooterPullLayout.setPullToRefreshState(isBack);
			}
		}
	}

	@Override
	protected void notifyLoadingMoreState() {
		//直接先弹起来！！
		if (isPullFromEndFooter()
				&& mFooterPullLayout != null) {
			// Snaps the footer to padding 0 with animation so it is fully visible while loading;
			// the header hook below is called in every mode.
			notifyFooterPullPadding(0, true);
			mFooterPullLayout.setRefreshingState();
		}
		notifyHeaderLoadingMoreState();
	}

	@Override
	protected void notifyDoneState() {
		notifyHeaderDoneState();
		if (isPullFromEndFooter()
				&& mFooterPullLayout != null) {
			// Animates the footer back out to -mHeaderSize, the hidden position.
			notifyFooterPullPadding(-mHeaderSize, true);
			mFooterPullLayout.setDoneState();
		}
	}

	/**
	 * 同步上拉后，footer的位置
	 * @param padding
	 * @param toAnim 	是否开启动画
	 */
	protected void notifyFooterPullPadding(int padding, boolean toAnim) {
		if(isPullFromEndFooter() && mFooterPullLayout != null) {
			mFooterPullLayout.setPullPadding(padding, toAnim);
		}
	}


	@Override
	protected void notifyFooterPaddingForPull(int padding) {
		if(isPullFromEndFooter() && mFooterPullLayout != null) {
			// No animation here, because the padding tracks the finger on each move.
			mFooterPullLayout.setPullPadding(padding, false);
		}
	}


	@Override
	public boolean isHasMore(){
		// Returns this class's flag set by setHasMore, which the inherited touch logic reads
		// through isHasMore when starting a footer pull.
		return mHasMore;
	}

	@Override
	protected void notifyRefreshCompleteState(){
		notifyHeaderRefreshCompleteState();
		if(isAutoLoadMoreFooter()){
			if(mFooterLoadingMore == null)	return;
			mFooterLoadingMore.setHasMore(mHasMore);
			//加载完成若无更多数据则隐藏footer，同样，空数据也隐藏
			if(isEmpty()
					|| !(mHasMore || isLoadingMore())) {
				mFooterLoadingMore.setVisibility(View.GONE);
			}else {
				if(!NetworkManager.isNetworkAvailable(mContext)){
					mFooterLoadingMore.setNetworkDisabled();
				}
			}
		}
	}

	protected abstract boolean isEmpty();

	public void refreshing(){
		// mFooterLoadingMore is only created by createAutoLoadMoreFooter, so this requires
		// notifySetAdapter to have run in AutoLoadMore mode.
		mFooterLoadingMore.setVisibility(View.VISIBLE);
		mFooterLoadingMore.refreshing();
	}

	/**
	 * add header view with its data
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable){
		// Recreates the list if it was set to null; the same view can be added more than once.
		if(null == mHeaderViews){
			mHeaderViews = new ArrayList<FixedView>();
		}
		FixedView fv = new FixedView();
		fv.view = v;
		fv.data = data;
		fv.isSelectable = isSelectable;
		mHeaderViews.add(fv);
	}

	public void notifySetAdapter(){
		notifyHeaderSetAdapter();
		// mAddedLvFooter limits the footer add to one time across adapter changes, while the
		// header hook runs on every call.
		if(!mAddedLvFooter && isShowFooterLayout()){
			mAddedLvFooter = true;
			if(isAutoLoadMoreFooter() && mLvFooterLoadingFrame != null){
				createAutoLoadMoreFooter();
			}
			notifyAddFooter();
		}
	}

	protected abstract void notifyAddFooter();
	protected abstract void notifyHeaderSetAdapter();
	protected abstract void notifyHeaderReleaseToRefreshState();
	protected abstract void notifyHeaderPullToRefreshState(boolean isBack);
	protected abstract void notifyHeaderLoadingMoreState();
	protected abstract void notifyHeaderDoneState();
	protected abstract void notifyHeaderRefreshCompleteState();

	/**
	 * create footer loading more view for auto load more mode, hidden at first
	 */
	protected void createAutoLoadMoreFooter(){
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		mFooterLoadingMore = new FooterLoadingMoreLayout(mContext);
		//just for footer loading more layout
		mFooterLoadingMore.setTextColor(mHeaderFooterTextColor);
		// Starts hidden; setHasMore(true) or refreshing() makes it visible.
		mFooterLoadingMore.setVisibility(View.GONE);
		mLvFooterLoadingFrame.addView(mFooterLoadingMore, lp);
	}

	public void setHeaderTextSize(int unit, float textSize) {
		setHeaderViewTextSize(unit, textSize);
		if(null != mFooterLoadingMore){
			mFooterLoadingMore.setTextSize(unit, textSize);
		}
		if(isPullFromEndFooter() && mFooterPullLayout != null){
			mFooterPullLayout.setTextSize(unit, textSize);
		}
	}

	protected abstract void setHeaderViewTextSize(int unit, float textSize);

	/**
	 * list footer loading more view showing
	 */
	public void showFooterLoadingMore() {
		if(mFooterLoadingMore != null){
			mFooterLoadingMore.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * list footer loading more view hiding
	 */
	public void hideFooterLoadingMore() {
		if(mFooterLoadingMore != null){
			mFooterLoadingMore.setVisibility(View.GONE);
		}
	}

	//=================auto loading====================

	public void setHasMore(boolean has) {
		mHasMore = has;
		if(isAutoLoadMoreFooter()){
			if(mFooterLoadingMore != null){
				mFooterLoadingMore.setHasMore(has);
			}
			// With no more data the footer stays visible while a load is running, and
			// notifyRefreshCompleteState hides it afterwards.
			if(has) {
				showFooterLoadingMore();
			}else if(!isLoadingMore()){
				hideFooterLoadingMore();
			}
		}
	}

	/**
	 * whether is auto load more at end fooer
	 */
	@Override
	public boolean isAutoLoadMoreEnable(){
		// Same checks as the base version, but reads this class's mHasMore.
		return isAutoLoadMoreFooter() 
				&& mHasMore 
				&& !isLoadingMore()
				&& isLastPositionVisible();
	}
	
	/**
	 * 强行把footer隐藏掉
	 */
	public void hideFooterForce() {
		if(isPullFromEndFooter() && mFooterPullLayout != null){
			mFooterPullLayout.hideHeaderForce();
		}
	}
}
