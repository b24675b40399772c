/*
 * Drives a pull-to-refresh and load-more state machine for a scrolling view of type T.
 * onTouchEvent records where a pull starts and picks a header or footer direction. It then moves
 * the shared state field between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and
 * LOADING_MORE through changePullState. Each change updates state, reports to the IPullRefreshBase
 * callback and calls the abstract notify hooks that subclasses draw with. Callers end a refresh
 * with onRefreshComplete, which keeps the refreshing state on screen for at least
 * MIN_REFRESHING_INTERVAL milliseconds. It may then chain into loading more if a load was
 * requested meanwhile through commitLoadMoreWhileRefreshCompleted or notifyScrollIdleForLoadMore.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.lib.lv.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

public abstract class PullRefreshBase<T extends View> {

	/**
	 * Built from the runtime class, so each subclass logs under its own name.
	 */
	protected final String TAG = "widget." + getClass().getSimpleName();

	/**
	 * Milliseconds the refreshing state stays visible at minimum; also the delay before
	 * onRefreshing(Header) is reported.
	 */
	protected static final long MIN_REFRESHING_INTERVAL = 500L;

	/**
	 * Finger travel is divided by this, so the header moves half as far as the finger; a pull
	 * reaches the release threshold once travel/RATIO is at least mHeaderSize.
	 */
	protected static final int RATIO = 2;
	protected static final int HEADER_HEIGHT_RES = R.dimen.lib_prl_header_pull_size;

	protected Context mContext;
	protected T mPrlView;
	protected IPullRefreshBase mPrlBase;
	protected PullState state;
	protected int mHeaderSize;
	protected PRMode mMode;
	protected PullMode mPullMode;

	/**
	 * Y in pixels where the current pull began; only meaningful while mPullMode is non-null.
	 */
	protected int startPoint;
	protected long refreshingStartTime;
	/**
	 * Set by commitLoadMoreWhileRefreshCompleted during a refresh, cleared on entering REFRESHING
	 * or LOADING_MORE, and consumed by performRefreshComplete.
	 */
	protected boolean needLoadMoreWhileRefreshCompleted;

	private boolean mHasMore;

	public PullRefreshBase(Context context, AttributeSet attrs, int defStyle, T bv, IPullRefreshBase iBaseView, PRMode mode){
		this.mContext = context;
		this.mPrlView = bv;
		this.mPrlBase = iBaseView;
		this.mMode = mode;
		// Starts idle; mHeaderSize is the header dimension resource converted to pixels.
		state = PullState.DONE;
		mHeaderSize = ResourceUtil.dimen2px(context, HEADER_HEIGHT_RES);
	}

	/**
	 * Dispatches to the matching setter, and any other value is ignored; each setter assigns the
	 * state field itself, so callers need not.
	 */
	protected void changePullState(PullState state){
		if(state == PullState.RELEASE_TO_REFRESH) {
			Log.v(TAG, "Pull state: release to refresh~!");
			setReleaseToRefreshState(mPullMode);
		}else if(state == PullState.PULL_TO_REFRESH) {
			Log.v(TAG, "Pull state: pull to refresh~");
			setPullToRefreshState(mPullMode);
		}else if(state == PullState.REFRESHING) {
			Log.v(TAG, "Pull state: refreshing...");
			setRefreshingState();
		}else if(state == PullState.LOADING_MORE) {
			Log.v(TAG, "Pull state: loading more...");
			setLoadingMoreState();
		}else if(state == PullState.DONE) {
			Log.v(TAG, "Pull state: done!");
			setDoneState(mPullMode);
		}
	}

	private void setReleaseToRefreshState(PullMode mode){
		state = PullState.RELEASE_TO_REFRESH;
		mPrlBase.onReleaseToRefresh(mode);
		notifyReleaseToRefreshState(mode);
	}

	private void setPullToRefreshState(PullMode mode){
		// isBack records that the pull shrank back from RELEASE_TO_REFRESH below the threshold, so
		// the subclass can show the reverse transition.
		boolean isBack = state == PullState.RELEASE_TO_REFRESH;
		state = PullState.PULL_TO_REFRESH;
		mPrlBase.onPullToRefresh(mode);
		notifyPullToRefreshState(mode, isBack);
	}

	private void setRefreshingState() {
		state = PullState.REFRESHING;
		notifyRefreshingState();
		refreshingStartTime = System.currentTimeMillis();
		needLoadMoreWhileRefreshCompleted = false;

		// The callback is delayed by MIN_REFRESHING_INTERVAL so the refreshing UI shows before the
		// work starts; onRefreshComplete measures from refreshingStartTime set just above.
		mPrlView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrlBase.onRefreshing(PullMode.Header);
			}
		}, MIN_REFRESHING_INTERVAL);
	}

	private void setLoadingMoreState(){//仅仅处理footer的加载需求
		state = PullState.LOADING_MORE;
		// Unlike the header refresh, the footer callback is made immediately.
		mPrlBase.onRefreshing(PullMode.Footer);
		notifyLoadingMoreState();
		needLoadMoreWhileRefreshCompleted = false;
	}

	private void setDoneState(PullMode mode){
		state = PullState.DONE;
		notifyDoneState();
		mPrlBase.onDone(mode);
	}

	/**
	 * notify subClass to do something for release to refresh state~~~~~~~~~~~~~~~~~~
	 */
	protected abstract void notifyReleaseToRefreshState(PullMode mode);
	/**
	 * notify subClass to do something for pull to refresh state~~~~~~~~~~~~~~~~~~`
	 */
	protected abstract void notifyPullToRefreshState(PullMode mode, boolean isBack);
	/**
	 * notify subClass to do something for refreshing state~~~~~~~~~~~~~~~~~~~~~~~`
	 */
	protected abstract void notifyRefreshingState();
	/**
	 * notify subClass to do something for loading more state~~~~~~~~~~~~~~~~~~~~~`
	 */
	protected abstract void notifyLoadingMoreState();
	/**
	 * notify subClass to do something for refresh complete state~~~~~~~~~~~~~~~~~~
	 */
	protected abstract void notifyRefreshCompleteState();
	/**
	 * notify subClass to do something for done state~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */
	protected abstract void notifyDoneState();

	/**
	 * 设置header的padding值，这个值取决于用户下拉的长度
	 */
	protected abstract void notifyHeaderPaddingForPull(int padding);
	protected abstract void notifyFooterPaddingForPull(int padding);

	/**
	 * whether list has more data
	 */
	public boolean isHasMore(){
		return mHasMore;
	}

	/**
	 * Example: a refresh that began 200 ms ago gives delt 200 < 500, so performRefreshComplete is
	 * posted 300 ms later; in any other state it runs at once.
	 */
	public void onRefreshComplete(){
		if(state == PullState.REFRESHING) {
			final long now = System.currentTimeMillis();
			long delt =  now - refreshingStartTime;
			if(delt < MIN_REFRESHING_INTERVAL) {
				Log.w(TAG, "show refreshing interval is less.......");
				mPrlView.postDelayed(new Runnable() {
					@Override
					public void run() {
						performRefreshComplete();
					}
				}, MIN_REFRESHING_INTERVAL - delt);
			}else {
				performRefreshComplete();
			}
		}else {
			performRefreshComplete();
		}
	}
	private void performRefreshComplete(){
		// A load-more requested during a refresh becomes LOADING_MORE only if auto-load is still
		// possible; otherwise the view goes DONE and subclasses get notifyRefreshCompleteState.
		boolean needLoadMore = false;
		if(state == PullState.REFRESHING 
				&& needLoadMoreWhileRefreshCompleted){
			needLoadMoreWhileRefreshCompleted = false;
			needLoadMore = true;
		}
		if(needLoadMore 
				&& isAutoLoadMoreFooter()
				&& isAutoLoadMoreEnable()){
			state = PullState.LOADING_MORE;
			changePullState(PullState.LOADING_MORE);
		}else {
			changePullState(PullState.DONE);
			notifyRefreshCompleteState();
		}
	}
	/**
	 * call this if you request a page data when refreshing
	 */
	public void commitLoadMoreWhileRefreshCompleted(){
		needLoadMoreWhileRefreshCompleted = true;
	}

	/**
	 * The header direction locks only while mPullMode is unset and the first item is visible, so
	 * later events keep the first direction chosen.
	 */
	private void createStartPoint(MotionEvent ev) {
		if(mPullMode == null) {
			if(isFirstPositionVisible()) {
				mPullMode = PullMode.Header;
				startPoint = (int)ev.getY();
			}
		}
	}
	/**
	 * A footer pull needs the last item visible and more data; both creators run only while
	 * mPullMode is null, so the header wins when both match on one event.
	 */
	private void createFooterStartPoint(MotionEvent ev) {
		if(mPullMode == null) {
			if(isLastPositionVisible() 
					&& isHasMore()) {
				mPullMode = PullMode.Footer;
				startPoint = (int)ev.getY();
			}
		}
	}

	/**
	 * Blocks pull tracking while a refresh or load is in progress.
	 */
	private boolean isPullRefreshEnable() {
		return state != PullState.REFRESHING 
				&& state != PullState.LOADING_MORE;
	}

	/**
	 * Always returns false, so the host view still handles the event.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {//相应用户的touch事件
			createStartPoint(ev);
			// On DOWN a footer start is tried only in PullFromEnd mode, while on MOVE both starts
			// are tried whenever no direction is set yet.
			if(isPullFromEndFooter()) {
				createFooterStartPoint(ev);
			}
			Log.v(TAG, "ACTION_DOWN, record MotionEvent press position...");
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// On release, a short pull is cancelled and a full pull triggers a header refresh or a
			// footer load; mPullMode is cleared afterwards so the next gesture picks its direction
			// again.
			if(state != PullState.REFRESHING){
				if (state == PullState.PULL_TO_REFRESH) {
					changePullState(PullState.DONE);
					Log.v(TAG, "pull to done state...");
				}
				if (state == PullState.RELEASE_TO_REFRESH) {
					if (mPullMode == PullMode.Header){
						changePullState(PullState.REFRESHING);
					}else{
						changePullState(PullState.LOADING_MORE);
					}
					Log.v(TAG, "release to done state...");
				}
			}
			mPullMode = null;
		} else if (action == MotionEvent.ACTION_MOVE) {
			if(mPullMode == null){
				createStartPoint(ev);
				createFooterStartPoint(ev);
				Log.v(TAG, "record position when ACTION_MOVE...");
			}
			// The checks below run in sequence on the updated state, so one MOVE can go from DONE
			// to PULL_TO_REFRESH and set the padding in the same event.
			final int tempPoint = (int) ev.getY();
			if(mPullMode != null
					&& isPullRefreshEnable()){//已确定拉动方向，并且state是非刷新、非加载中的
				if (state == PullState.RELEASE_TO_REFRESH) {
					onPullHeaderVisibleCompletely(mPullMode);
					// A positive (tempPoint - startPoint)*mPullMode.value means the finger is
					// still on the pulling side of startPoint; zero or less means it crossed back,
					// which ends the pull.
					if (Math.abs(tempPoint - startPoint)/RATIO < mHeaderSize) {
						if((mPullMode != null && (tempPoint - startPoint)*mPullMode.value > 0)) {
							changePullState(PullState.PULL_TO_REFRESH);
						}
						Log.v(TAG, "Pull state: ReleaseToRefresh -> PullToRefresh");
					} else if (mPullMode != null && (tempPoint - startPoint)*mPullMode.value <= 0){
						changePullState(PullState.DONE);
						Log.v(TAG, "Pull state: ReleaseToRefresh -> Done");
					}
				}
				if (state == PullState.PULL_TO_REFRESH) {
					onPullHeaderVisibleCompletely(mPullMode);
					if (1.0f*Math.abs(tempPoint - startPoint)/RATIO >= mHeaderSize) {
						changePullState(PullState.RELEASE_TO_REFRESH);
						Log.v(TAG, "Pull state: Done/PullToRefresh -> ReleaseToRefresh");
					} else if(mPullMode != null && (tempPoint - startPoint)*mPullMode.value <= 0) {
						changePullState(PullState.DONE);
						Log.v(TAG, "Pull state: Done/PullToRefresh -> Done");
					}
				}
				if(state == PullState.DONE 
						&& mPullMode != null
						&& (tempPoint - startPoint)*mPullMode.value > 0) {// 变为下拉刷新状态
					changePullState(PullState.PULL_TO_REFRESH);
				}
				if (state == PullState.PULL_TO_REFRESH) {
					// Padding is half the travel minus the header size: with mHeaderSize 60, a 40
					// px drag gives 20-60 = -40 (header partly hidden) and a 140 px drag gives
					// 70-60 = 10 (stretched past full size).
					final int padding = (int)(1.0f*Math.abs(tempPoint - startPoint)/RATIO - mHeaderSize);
					if(mPullMode == PullMode.Header) {
						notifyHeaderPaddingForPull(padding);
					}else {
						notifyFooterPaddingForPull(padding);
					}
					Log.v(TAG, "PULL_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPoint + ", pull header view padding: " + padding);
				}
				if (state == PullState.RELEASE_TO_REFRESH) {
					final int padding = (int)(1.0f*Math.abs(tempPoint - startPoint)/RATIO - mHeaderSize);
					if(mPullMode == PullMode.Header) {
						notifyHeaderPaddingForPull(padding);
					}else {
						notifyFooterPaddingForPull(padding);
					}
					Log.v(TAG, "RELEASE_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPoint + ", pull header view padding: " + padding);
				}
			}
		}
		return false;
	}

	protected abstract void onPullHeaderVisibleCompletely(PullMode mode);

	public boolean isRefreshing(){
		return state == PullState.REFRESHING;
	}
	public boolean isLoadingMore(){
		return state == PullState.LOADING_MORE;
	}

	/**
	 * whether is auto load more at end fooer
	 */
	public boolean isAutoLoadMoreEnable(){
		// All four must hold: AutoLoadMore mode, more data, no load running and the last item on
		// screen.
		return isAutoLoadMoreFooter() 
				&& mHasMore 
				&& !isLoadingMore()
				&& isLastPositionVisible();
	}
	/**
	 * footer auto load more
	 */
	protected boolean isAutoLoadMoreFooter(){
		return mMode == PRMode.AutoLoadMore;
	}

	/**
	 * for touch and pull refresh at end footer
	 */
	protected boolean isPullFromEndFooter(){
		return mMode == PRMode.PullFromEnd;
	}

	/**
	 * The footer layout shows in every mode except None and PullFromStart.
	 */
	protected boolean isShowFooterLayout(){
		return mMode != PRMode.None 
				&& mMode != PRMode.PullFromStart;
	}

	public abstract boolean isFirstPositionVisible();
	public abstract boolean isLastPositionVisible();

	/**call this if list is in scrolling idle*/
	public void notifyScrollIdleForLoadMore() {
		// If a refresh is running, the load is deferred through the flag and started by
		// performRefreshComplete; otherwise it starts now.
		if (isAutoLoadMoreEnable()) {
			Log.e(TAG, "notifyLoadingmore -----------" + isRefreshing() + ", state: " + state);
			if(isRefreshing()) {
				commitLoadMoreWhileRefreshCompleted();
			} else {
				changePullState(PullState.LOADING_MORE);
			}
		}
	}
}
