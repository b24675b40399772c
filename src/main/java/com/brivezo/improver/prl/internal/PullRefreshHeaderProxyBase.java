/*
 * Adds a pull-to-refresh header and a tip header for loading, no-data and network-unavailable
 * messages to the footer handling it inherits, for any scrollable view type. The constructor reads
 * style values, builds the tip header, registers a one-shot global-layout listener and builds the
 * pull header; subclasses attach the headers through proxy() and notifyAddTipHeader(). The notify*
 * overrides move the pull header between pull, release, refreshing and done states and set its top
 * padding. Tip heights come from calculateHeaderSize(), which needs a measured view, so requests
 * made before first layout are flagged and replayed by the listener, and tip requests made during
 * a refresh wait for notifyHeaderDoneState().
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.HeaderPullLayout;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.lib.lv.R;
import com.brivezo.log.Log;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 能加头部下拉的 list proxy
 */
public abstract class PullRefreshHeaderProxyBase<T extends View> extends PullRefreshFooterProxyBase<T> {


    /**
     * Drawable resource id for the pull arrow, filled by initStyleValue; -1 until then.
     */
    private int mHeaderIndicator = -1;


    //边界处理
    private ViewTreeObserver.OnGlobalLayoutListener mMeasureViewListener = new OnMeasureViewListener();

    /**
     * Set when a no-data or network tip was shown before the view had a height; the layout
     * listener then applies the height.
     */
    private boolean needShowHeaderTip;
    /**
     * When true, the tip header is switched to the Customer no-data tip type as it is created.
     */
    private boolean mUseNoDataTip;

    /**
     * Set when showLoadingProgress ran before layout; cleared on refresh completion so a later
     * layout pass does not bring the loading back.
     */
    private boolean needShowLoading;
    /**
     * True while the tip header's loading progress is shown; isPullEnable returns its negation, so
     * pulling is blocked meanwhile.
     */
    private boolean isLoadingShowing;
    //是否需要在刷新结束后显示错误提示
    private boolean needShowNoDataTipWhenDone;
    //是否需要在刷新结束后显示网络不可用提示
    private boolean needShowNetworkDisableTipWhenDone;

    /**
     * Headers registered through addHeaderView; they are only recorded here and read by
     * calculateHeaderSize to sum their heights.
     */
    protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();

    protected HeaderTipLayout mTipHeaderView;

    /**
     * 是否已经添加
     */
    private boolean mAddedHeaderTipView;

    /**
     * 头布局'下拉刷新'
     */
    protected HeaderPullLayout mPullHeaderView;

    /**
     * Becomes true once the layout listener sees a non-zero height; from then on a computed height
     * of 0 is applied instead of deferred.
     */
    private boolean invokedOnGlobalLayout;


    /**
     * Lower bound in pixels for the computed tip height.
     */
    protected int minHeaderTipHeader;


    protected HeaderPullLayout getPullHeader() {
        return mPullHeaderView;
    }


    /**
     * Style values must be read first: createTipHeader depends on mUseNoDataTip and
     * createPullHeaderView depends on mHeaderIndicator.
     */
    public PullRefreshHeaderProxyBase(Context context, AttributeSet attrs, int defStyle, T view, IPullRefreshBase prlBase, PRMode prMode) {
        super(context, attrs, defStyle, view, prlBase, prMode);


        //初始化样式默认值
        initStyleValue(context, attrs, defStyle);

        //内容最小高度
        minHeaderTipHeader = ResourceUtil.dimen2px(context, R.dimen.lib_prl_header_tip_min_height);

        //创建 提示 headerView
        mTipHeaderView = createTipHeader(attrs, defStyle);

        mAddedHeaderTipView = false;
        invokedOnGlobalLayout = false;
        // 边界,ViewTreeObserver 监听 view 的创建状态
        if (mPrlView.getViewTreeObserver().isAlive()) {
            mPrlView.getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
        }

        mPullHeaderView = createPullHeaderView(attrs);
    }

    private HeaderTipLayout createTipHeader(AttributeSet attrs, int defStyle) {
        HeaderTipLayout tipLayout = new HeaderTipLayout(mContext, attrs, defStyle);
        tipLayout.setTextColor(mHeaderFooterTextColor);
        if (mUseNoDataTip) {
            tipLayout.setNoDataTipType(HeaderTipLayout.NoDataTipType.Customer);
        }
        return tipLayout;
    }

    /**
     * Falls back to the prlListViewStyle theme attribute and then PrlListView_Default; the
     * TypedArray is recycled once both values are copied out.
     */
    private void initStyleValue(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PullRefreshListView, R.attr.prlListViewStyle,
                R.style.PrlListView_Default);

        //下拉箭头
        mHeaderIndicator = typedArray.getResourceId(R.styleable.PullRefreshListView_prlDrawable, R.drawable.lib_prl_indicator_vertical);

        //自定义空布局
        mUseNoDataTip = typedArray.getBoolean(R.styleable.PullRefreshListView_prlUseCustomerNoDataTip, false);


        typedArray.recycle();
    }

    /**
     * Builds a fresh pull header, replacing the one made in the constructor, adds it to the given
     * list as a non-selectable header and listens for that list's first layout.
     */
    public void proxy(ListView lv, AttributeSet attrs) {
        mPullHeaderView = createPullHeaderView(attrs);
        lv.addHeaderView(mPullHeaderView, null, false);

        // 边界,ViewTreeObserver 监听 view 的创建状态
        if (lv.getViewTreeObserver().isAlive()) {
            lv.getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
        }
    }


    /**
     * The field is assigned before the calls below because notifyHeaderPullPadding works on
     * mPullHeaderView; a top padding of -mHeaderSize, without animation, keeps the new header
     * hidden above the top.
     */
    private HeaderPullLayout createPullHeaderView(AttributeSet attrs) {
        mPullHeaderView = new HeaderPullLayout(mContext, PullMode.Header, attrs);

        //设置高度
        mPullHeaderView.setHeaderSize(mHeaderSize);

        //设置箭头
        mPullHeaderView.setHeaderPullArrow(mHeaderIndicator);

        //初始时隐藏头布局
        notifyHeaderPullPadding(-mHeaderSize, false);

        //字体颜色
        mPullHeaderView.setHeaderTextColor(mHeaderFooterTextColor);

        //在此处主动 invalidate
        mPullHeaderView.invalidate();

        return mPullHeaderView;
    }

    /**
     * A result of 0 means the view is not measured yet, so the old tip height is left unchanged.
     */
    public void refreshHeaderTipHeight() {
        int tipHeight = calculateHeaderSize();
        if (tipHeight > 0) {
            mTipHeaderView.setHeight(tipHeight);
        }
    }

    /**
     * 通知刷新头布局翻转为"下拉刷新"状态
     */
    @Override
    protected void notifyHeaderPullToRefreshState(boolean useBackAnimation) {
        mPullHeaderView.setPullToRefreshState(useBackAnimation);
    }

    /**
     * 通知刷新头布局翻转为"松开刷新"状态
     */
    @Override
    protected void notifyHeaderReleaseToRefreshState() {
        mPullHeaderView.setReleaseToRefreshState();
    }

    /**
     * 通知刷新头布局翻转为"正在刷新"状态
     */
    @Override
    protected void notifyRefreshingState() {
        // Padding 0 shows the whole header, animated; a loading shown in the tip header is then
        // hidden so two loading indicators are not visible at once.
        notifyHeaderPullPadding(0, true);
        //刷新的过渡动画
        mPullHeaderView.setRefreshingState();

        if (isLoadingShowing) {
            hideLoadingProgress();
        }
    }

    /**
     * 通知刷新头布局翻转为"正在读取更多"状态
     */
    @Override
    protected void notifyHeaderLoadingMoreState() {
        //此刻应该隐藏 loading
        if (isLoadingShowing) {
            hideLoadingProgress();
        }
    }

    /**
     * 通知刷新头布局翻转为"完成刷新"状态
     */
    @Override
    protected void notifyHeaderDoneState() {
        // Scrolls the header back to -mHeaderSize so it is hidden again.
        notifyHeaderPullPadding(-mHeaderSize, true);
        mPullHeaderView.setDoneState();

        isLoadingShowing = false;
        //完成刷新时, 隐藏提示内容的 loading
        mTipHeaderView.hideLoadingProgress();

        //没刷出数据时, 显示无数据提示
        if (needShowNoDataTipWhenDone) {
            needShowNoDataTipWhenDone = false;
            int showHeight = setNoDataTipHeight();
            Log.i(TAG, "Done wait: show no data tip: " + showHeight);
        }
        //网络状态不正常时, 显示网络不可用提示
        if (needShowNetworkDisableTipWhenDone) {
            needShowNetworkDisableTipWhenDone = false;
            int showHeight = setNetworkDisableTipHeight();
            Log.i(TAG, "Done wait: show network disable tip: " + showHeight);
        }
    }

    /**
     * 通知刷新头布局状态,设置头布局 padding
     *
     * @param pullPaddingTop
     */
    protected void notifyHeaderPullPadding(int pullPaddingTop, boolean isScrollAnimation) {
        mPullHeaderView.setPullPadding(pullPaddingTop, isScrollAnimation);
    }


    @Override
    protected void notifyHeaderPaddingForPull(int top) {
        mPullHeaderView.notifyHeaderPaddingForPull(top);
    }

    /**
     * 刷新完成时, 取消待显示的 loading
     */
    @Override
    protected void notifyHeaderRefreshCompleteState() {
        //在加载框加载之前, 取消 loading, 避免后续 loading 与 header-loading 空显示冲突
        needShowLoading = false;
    }

    /**
     * Puts the header in refreshing state while keeping it hidden (padding -mHeaderSize, no
     * animation), then reports a header refresh to mPrlBase.
     */
    public void showHeaderLoading() {
        notifyHeaderPullPadding(-mHeaderSize, false);
        //刷新的过渡动画
        mPullHeaderView.setRefreshingState();
        //刷新事件
        mPrlBase.onRefreshing(PullMode.Header);
    }




    /**
     * Outside DONE the tip is deferred to notifyHeaderDoneState; in DONE it is shown and sized at
     * once.
     */
    public void showNoDataTip() {
        //刷新完成后, 添加 '无数据' 提示
        if (state != PullState.DONE) {
            needShowNoDataTipWhenDone = true;
        } else {
            needShowNoDataTipWhenDone = false;
            int showHeight = setNoDataTipHeight();
            Log.i(TAG, "Done: show no data tip: " + showHeight);
        }
    }

    /**
     * Before the first measured layout a height of 0 is deferred to the listener. After layout a 0
     * is applied as is, although calculateHeaderSize only returns 0 while the view height is 0.
     */
    private int setNoDataTipHeight() {
        mTipHeaderView.showNoDataTip();
        int showHeight = calculateHeaderSize();
        if (showHeight == 0 && !invokedOnGlobalLayout) {
            //没获取到布局高度, 设置需要重新设置高度
            needShowHeaderTip = true;
        } else {
            mTipHeaderView.setHeight(showHeight);
            needShowHeaderTip = false;
        }
        return showHeight;
    }

    /**
     * Follows the same DONE or deferred rule as showNoDataTip, using its own flag.
     */
    public void showNetworkDisableTip() {
        //刷新完成后, 添加'网络不可用'提示
        if (state != PullState.DONE) {
            needShowNetworkDisableTipWhenDone = true;
        } else {
            needShowNetworkDisableTipWhenDone = false;
            int showHeight = setNetworkDisableTipHeight();
            Log.i(TAG, "Done: show network disable tip: " + showHeight);
        }
    }

    /**
     * Same deferral rule as setNoDataTipHeight, for the network-unavailable tip.
     */
    private int setNetworkDisableTipHeight() {
        mTipHeaderView.showNetworkDisabledTip();
        int showHeight = calculateHeaderSize();
        if (showHeight == 0 && !invokedOnGlobalLayout) {
            //没获取到布局高度, 设置需要重新设置高度
            needShowHeaderTip = true;
        } else {
            mTipHeaderView.setHeight(showHeight);
            needShowHeaderTip = false;
        }
        return showHeight;
    }


    /**
     * Calls hideTip on the tip header, so it acts on whichever tip is showing, not only the
     * no-data one.
     */
    public void hideNoDataTip() {
        mTipHeaderView.hideTip();
    }

    public void setLoadingTip(String showText) {
        mTipHeaderView.setLoadingText(showText);
    }

    /**
     * 设置错误提示
     *
     * @param resId
     */
    public void setNoDataTip(int resId) {
        mTipHeaderView.setNoDataTip(resId);
    }

    /**
     * 设置错误提示
     *
     * @param noDataTip
     */
    public void setNoDataTip(String noDataTip) {
        mTipHeaderView.setNoDataTip(noDataTip);
    }

    /**
     * 设置错误提示的点击监听
     *
     * @param listener
     */
    public void setNoDataTipClickListener(View.OnClickListener listener) {
        mTipHeaderView.setNoDataTipClickListener(listener);
    }

    /**
     * 显示 loading
     */
    public void showLoadingProgress() {
        isLoadingShowing = true;
        //表示正在刷新
        state = PullState.REFRESHING;
        //在显示 loading 前, 忽略 refresh 完成更新
        needLoadMoreWhileRefreshCompleted = false;

        // Before the first measured layout a height of 0 means the view has no size yet, so
        // showing is left to the layout listener.
        int showHeight = calculateHeaderSize();
        if (showHeight == 0 && !invokedOnGlobalLayout) {
            //界面还没加载完成的时候，showHeight为0
            //此时需要重新设置
            needShowLoading = true;
        } else {
            needShowLoading = false;
            mTipHeaderView.showLoadingProgress();
            mTipHeaderView.setHeight(showHeight);
        }
    }

    /**
     * Records the header with its data and selectable flag for height calculation only; the list
     * is recreated if it was nulled.
     */
    @Override
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        if (mHeaderViews == null) {
            mHeaderViews = new ArrayList<FixedView>();
        }
        FixedView fv = new FixedView();
        fv.view = view;
        fv.data = data;
        fv.isSelectable = isSelectable;
        mHeaderViews.add(fv);
    }

    /**
     * 计算 PrlView中 各个子控件的高度, 来确定提示布局的高度
     *
     * @return 提示布局高度, 未测量到 PrlView 高度时为 0
     */
    protected int calculateHeaderSize() {
        // 计算header对应view整体高度(用于显示空数据时的显示布局,需要单独显示(重新设置布局高度))
        int headerHeight = 0;
        // Sums the heights of visible registered headers, leaving out the tip and pull headers,
        // then gives the tip the rest of the view height minus 5, but never less than
        // minHeaderTipHeader. Example: view 1000, headers 120 and 80, so 1000 - 200 - 5 = 795.
        // With view height 0 the result is 0 whatever the headers are.
        int childCount = CollectionUtil.size(mHeaderViews);
        for (int i = 0; i < childCount; i++) {
            FixedView view = mHeaderViews.get(i);
            if (view != null && view.view != null
                    && view.view != mTipHeaderView
                    && view.view != mPullHeaderView
                    && view.view.getVisibility() == View.VISIBLE) {
                int height = view.view.getHeight();
                headerHeight += height;

                Log.i(TAG, "calculate header height: " + height);
            }
        }

        int curHeight = mPrlView.getHeight();
        if (curHeight > 0) {
            //计算剩余的高度
            final int oldHeaderTipHeader = curHeight - headerHeight - 5;
            //控制高度不能小于最小高度
            headerHeight = (oldHeaderTipHeader < minHeaderTipHeader ? minHeaderTipHeader : oldHeaderTipHeader);
        } else {
            Log.w(TAG, "no measure height value.");
            headerHeight = 0;
        }
        return headerHeight;
    }

    /**
     * 是否允许下拉刷新
     *
     * @return
     */
    public boolean isPullEnable() {
        return !isLoadingShowing;
    }

    public boolean isShowingLoadingProgress() {
        return isLoadingShowing;
    }

    private void hideLoadingProgress() {
        isLoadingShowing = false;
        mTipHeaderView.hideLoadingProgress();
    }


    @Override
    protected void notifyHeaderSetAdapter() {
        // Runs its body only on the first call: the tip header is hidden and then handed to the
        // subclass to attach.
        if (!mAddedHeaderTipView) {
            mTipHeaderView.hide();
            notifyAddTipHeader();

            mAddedHeaderTipView = true;
        }
    }


    @Override
    protected abstract boolean isEmpty();

    protected abstract void notifyAddTipHeader();

    @Override
    public abstract boolean isFirstPositionVisible();

    @Override
    public abstract boolean isLastPositionVisible();

    @Override
    protected abstract void onPullHeaderVisibleCompletely(PullMode pullUpMode);

    public abstract void proxy();


    /**
     * 设置头部字体颜色
     */
    public void setHeaderTextColor(int color) {
        mPullHeaderView.setHeaderTextColor(color);
        //请注意下面的提示框也是头部 - 但是不是内容
        mTipHeaderView.setTextColor(color);
    }

    /**
     * 设置头布局字体大小
     */
    @Override
    protected void setHeaderViewTextSize(int unit, float size) {
        mPullHeaderView.setTextSize(unit, size);
        //请注意下面的提示框也是头部 - 但是不是内容
        mTipHeaderView.setTextSize(unit, size);
    }

    /**
     * 设置头布局的文字
     */
    public void setHeaderPullStatusLabels(int[] labelHints) {
        mPullHeaderView.setPullStatusLabels(labelHints);
    }

    /**
     * 设置 header 背景
     *
     * @param backgroundResId
     */
    public void setPullHeaderBackground(int backgroundResId) {
        mPullHeaderView.setHeaderBackground(backgroundResId);
    }


    /**
     * 强制回退 Header 的PullPadding(刷新头部)
     */
    public void hideHeaderForce() {
        mPullHeaderView.hideHeaderForce();
    }

    /**
     * 边界处理,在View创建完成之后进行处理
     */
    private class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Passes with zero height are ignored. The first pass with a height removes the listener
         * and replays one pending request; a pending tip is handled before pending loading.
         */
        @Override
        public void onGlobalLayout() {
            if (mPrlView.getHeight() != 0) {
                if (mPrlView.getViewTreeObserver().isAlive()) {
                    // 只需要执行一次
                    mPrlView.getViewTreeObserver().removeGlobalOnLayoutListener(mMeasureViewListener);
                }
                Log.i(TAG, "onGlobalLayout --> MeasuredHeight: " + mPrlView.getMeasuredHeight() + ", " + "Height: " + mPrlView.getHeight());
                //调用过 onGlobalLayout
                invokedOnGlobalLayout = true;
                if (needShowHeaderTip) {
                    int showHeight = calculateHeaderSize();
                    mTipHeaderView.setHeight(showHeight);
                    needShowHeaderTip = false;
                } else if (needShowLoading) {
                    int showHeight = calculateHeaderSize();
                    mTipHeaderView.showLoadingProgress();
                    mTipHeaderView.setHeight(showHeight);
                    needShowLoading = false;
                }
            }
        }

    }


}
