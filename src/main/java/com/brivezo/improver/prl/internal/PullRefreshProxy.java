/*
 * Attaches the pull header and tip header to a ListView as non-selectable header views and picks
 * the footer by auto-load mode. It answers top and bottom edge checks from list positions and
 * child offsets, and scrolls with setSelection when a pulled header is fully visible.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.log.Log;

/**
 * 能加头部下拉的 ListView proxy
 */
public class PullRefreshProxy extends PullRefreshHeaderProxyBase<ListView> {


    public PullRefreshProxy(Context context, AttributeSet attrs, int defStyle, ListView view, IPullRefreshBase prlBase, PRMode prMode) {
        super(context, attrs, defStyle, view, prlBase, prMode);
    }


    @Override
    public void proxy() {
        mPrlView.addHeaderView(getPullHeader(), null, false);
    }


    @Override
    public boolean isFirstPositionVisible() {
        int fPosVisible = mPrlView.getFirstVisiblePosition();
        // 注意坐标点(屏幕内)Y坐标从上到下是递增的
        View child0 = mPrlView.getChildAt(0);
        Log.i(TAG, "firstPositionVisible: " + fPosVisible);
        return fPosVisible == 0 && isChild0Topside(child0);
    }

    private boolean isChild0Topside(View child0) {
        boolean isChild0Topside = child0 != null && child0.getTop() >= 0;
        boolean result;
        // When stacking from bottom, an empty adapter also counts as the first position; this
        // needs an adapter to be set.
        if (mPrlView.isStackFromBottom()) {
            // 此时第一个child位于屏幕最底的点,如果适配器为空也属于第一个位置
            result = mPrlView.getAdapter().isEmpty() || isChild0Topside;
        } else {
            if (child0 != null) {
                Log.e(TAG, "isChild0Topside: " + child0.getTop() + ", " + (isChild0Topside));
            }
            Log.e(TAG, mPrlView.getHeaderViewsCount() + ", " + mPrlView.getChildAt(0));
            result = isChild0Topside;
        }
        return result;
    }

    @Override
    public boolean isLastPositionVisible() {
        // getCount includes header and footer views. The count > 0 check matters for an empty
        // list: count 0 gives count - 1 = -1, which could equal the last visible position.
        int count = mPrlView.getCount();
        int lastVisiblePos = mPrlView.getLastVisiblePosition();
        return (lastVisiblePos == count - 1) && count > 0;
    }

    @Override
    protected void notifyAddTipHeader() {
        mTipHeaderView.hideTip();
        mPrlView.addHeaderView(mTipHeaderView, null, false);
    }

    @Override
    protected void notifyAddFooter() {
        // Auto-load mode uses the loading frame as footer; otherwise the pull footer layout is
        // added.
        if (isAutoLoadMoreFooter()) {
            mPrlView.addFooterView(mLvFooterLoadingFrame, null, false);
        } else {
            mPrlView.addFooterView(mFooterPullLayout, null, false);
        }
    }

    @Override
    protected void onPullHeaderVisibleCompletely(PullMode pullUpMode) {
        if (pullUpMode == PullMode.Header) {       // 指向头
            mPrlView.setSelection(0);
        } else {                    // 指向尾
            // For the footer case, selects the row one above the last visible position.
            mPrlView.setSelection(mPrlView.getLastVisiblePosition() - 1);
        }
    }

    /**
     * Assigns the state directly without running any notify* transition.
     */
    public void notifyPullState(PullState pullState) {
        this.state = pullState;
    }

    @Override
    protected boolean isEmpty() {
        // Assumes an adapter is already set; getAdapter() is dereferenced without a check.
        return mPrlView.getAdapter().isEmpty();
    }

    public void setNoDataTipType(HeaderTipLayout.NoDataTipType noDataTipType) {
        mTipHeaderView.setNoDataTipType(noDataTipType);
    }

    public void setNoDataTipContent(String content) {
        mTipHeaderView.setNoDataTipContent(content);
    }


}
