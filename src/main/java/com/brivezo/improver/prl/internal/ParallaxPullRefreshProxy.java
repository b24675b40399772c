/*
 * Turns a ListView into a pull-to-refresh list with a stretchable top header and a full-height tip
 * header, plus a footer chosen by load-more mode. A padding-driven place view is added as the
 * first header. dispatchTouchEvent enlarges it while the finger drags down; on release,
 * SmoothChangeHeightRunnable animates it back to its resting height and may start a header
 * refresh. The tip header shows no-data, no-network or loading content and is sized to fill
 * whatever height the other recorded headers leave. If the list has not been measured yet, those
 * show calls only set pending flags. OnMeasureViewListener applies the pending flags after the
 * first layout that gives the list a real height.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.lib.lv.R;
import com.brivezo.log.Log;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于实现头部缩放的 {@link PullRefreshFooterProxyBase} 的实现类
 */
public class ParallaxPullRefreshProxy extends PullRefreshFooterProxyBase<ListView>
{
    /**
     * Set on each ACTION_DOWN to the place view's top padding plus its top offset, and used as the
     * starting height for TouchTool.
     */
    private int placePaddingTop;

    /**
     * Recreated on every ACTION_DOWN, so it stays null until the first down event; ACTION_MOVE
     * checks for that.
     */
    private TouchTool tool;
    /**  缩放改变高度的回调 */
    private IParallaxEnlargeListener mParallaxEnlargeListener;

    /**
     * 待填充的View放到HeaderView,
     * 控制这个View的大小,实现头部缩放，
     * 所以是否显示此View及高度应该受
     * 是否为第一项可见项控制
     */
    private View placeView;
    /**  缩放时候的属性配置 */
    private final int pullMaxDistance;
    /**
     * On release, a header refresh starts only if the padding beyond the resting height is larger
     * than this many pixels.
     */
    private final int pullDistanceToRefresh;
    /**
     * Y position at ACTION_DOWN; ACTION_MOVE compares the current Y with it to detect an upward
     * drag.
     */
    private float startY;
    /**  占位视图的初始高度 */
    private int mPlacePaddingTop;
    /**  是否为滑动类型 */
    private boolean scrollerType;


    /**
     * Used only to check scrolling: while it reports unfinished, dispatchTouchEvent consumes
     * touches, and computeScroll copies its Y into the place view's padding.
     */
    private Scroller mScroller;

    /**
     * Y of the latest touch event, updated only while the scroller is finished.
     */
    private float currentY;
    /**  视图改变高度的动画 */
    private SmoothChangeHeightRunnable mCurChangeHeightRunnable;
    /**
     * Registered in the constructor and again in proxy(ListView); it removes itself after the
     * first layout in which the list height is non-zero.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mMeasureViewListener
            = new OnMeasureViewListener();
    /**
     * Filled only through the addHeaderView override below; calculateHeaderSize subtracts the
     * heights of these entries when sizing the tip header.
     */
    protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();

    /**  Minimum height of the No-Data tip */
    private int minHeaderTipHeader;

    /**  HeaderView for display "No-Data" tip or LoadingTip */
    protected HeaderTipLayout mTipHeaderView;

    /**  Whether {@link #mTipHeaderView} has been added to ListView */
    private boolean mAddedHeaderTipView;

    /**
     * Whether execute method {@link ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()}
     * to measure the real height of ListView
     */
    private boolean invokedOnGlobalLayout;

    /**
     * Means whether should show NoDataTip.
     * <p><b>WARN</b>, we can not obtain the real <b>lvHeight</b> of ListView at the begin,
     * so we can not calculate the real <b>Header</b> height ...
     */
    private boolean needShowHeaderTip;
    /**
     * Means whether should show Loading progress.
     * <p><b>WARN</b>, we can not obtain the real <b>lvHeight</b> of ListView at the begin,
     * so we can not calculate the real <b>Header</b> height ...
     */
    private boolean needShowLoading;

    /**  是否正在显示 Loading Progress */
    private boolean isLoadingShowing;

    /**
     * 初始化对象
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyle     下拉刷新样式
     * @param lv           ListViwe
     * @param prlBase      事件回调接口
     * @param mode         Pull模式
     */
    public ParallaxPullRefreshProxy(Context context, AttributeSet attrs, int defStyle, ListView lv,
                                             IPullRefreshBase prlBase, PRMode mode)
    {
        // mPrlView, mContext and mHeaderFooterTextColor, used below, are inherited fields, so the
        // superclass constructor runs first.
        super(context, attrs, defStyle, lv, prlBase, mode);

        // Lower bound for the tip header height, so that a list crowded with headers still shows a
        // readable tip.
        minHeaderTipHeader = ResourceUtil.dimen2px(context, R.dimen.lib_prl_header_tip_min_height);

        // 创建HeaderView，用于显示 “无数据” 提示
        mTipHeaderView = createTipHeader(attrs, defStyle);

        // Both flags start false: the tip header is added later, in notifyHeaderSetAdapter, and no
        // layout pass has measured the list yet.
        mAddedHeaderTipView = false;
        invokedOnGlobalLayout = false;

        // The listener is added only while the observer is alive; otherwise pending tips are
        // applied only by later show calls or refreshHeaderTipHeight.
        if(mPrlView.getViewTreeObserver().isAlive())
        {
            mPrlView.getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
        }


        // The place view is created here but added to the list only by proxy() or proxy(ListView).
        placeView = createPlaceHeaderView();

        // Maximum number of pixels the place view may grow above its resting height; it also
        // scales the release animation duration.
        pullMaxDistance = context.getResources().getDimensionPixelOffset(R.dimen
                .lib_prl_header_image_pull_max_distance);
        pullDistanceToRefresh = context.getResources().getDimensionPixelOffset(
                R.dimen.lib_prl_header_image_pull_distance_to_refresh);

        mScroller = new Scroller(context);
    }

    private HeaderTipLayout createTipHeader(AttributeSet attrs, int defStyle)
    {
        HeaderTipLayout view = new HeaderTipLayout(mContext, attrs, defStyle);
        // The tip header starts with the shared header/footer text color; setHeaderTextColor can
        // change it later.
        view.setTextColor(mHeaderFooterTextColor);
        return view;
    }

    /**
     * 创建一个占位HeaderView的视图
     */
    private View createPlaceHeaderView() {
        View view = View.inflate(mContext, R.layout.lib_prl_header_place, null);
        return view;
    }

    public void proxy() {
        // Added as a non-selectable header without data, ahead of any header added later.
        mPrlView.addHeaderView(placeView, null, false);
    }

    public void setPlaceHeight(int height) {
        // Records the resting height that drags stretch from and that a release animates back to;
        // the padding is applied at the same time.
        mPlacePaddingTop = height;
        placeView.setPadding(0, height, 0, 0);
    }



    /**
     * 代理方法 , 将{@link #placeView} 放入ListView中
     */
    public void proxy(ListView lv)
    {
        // 添加HeaderView
        lv.addHeaderView(placeView, null, false);

        // Same registration as the constructor, for when the place view is attached to a different
        // ListView.
        if(lv.getViewTreeObserver().isAlive())
        {
            lv.getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
        }
    }

    public void refreshHeaderTipHeight()
    {
        // Applies the height only when the list is measured; a result of 0 leaves the current tip
        // height unchanged.
        int height = calculateHeaderSize();
        if(height > 0)
        {
            mTipHeaderView.setHeight(height);
        }
    }

    /**
     * Pull-progress states are ignored; the visual stretch is handled in dispatchTouchEvent.
     */
    @Override
    protected void notifyHeaderReleaseToRefreshState()
    {
        //NOTE don't need response this state.
    }

    @Override
    protected void notifyHeaderPullToRefreshState(boolean isBack)
    {
        //NOTE don't need response this state.
    }

    /**
     * Once refreshing starts, any loading progress shown in the tip header is hidden and pulling
     * is enabled again.
     */
    @Override
    protected void notifyRefreshingState()
    {
        if(isLoadingShowing)
        {
            this.hideLoadingProgress();
        }
    }

    @Override
    protected void notifyHeaderLoadingMoreState()
    {
        if(isLoadingShowing)
        {
            this.hideLoadingProgress();
        }
    }

    @Override
    protected void notifyHeaderDoneState()
    {
        // Clears the flag directly instead of calling hideLoadingProgress, with the same effect.
        isLoadingShowing = false;
        mTipHeaderView.hideLoadingProgress();
    }

    @Override
    protected void notifyHeaderPaddingForPull(int padding)
    {
    }

    @Override
    protected void notifyHeaderRefreshCompleteState()
    {
        // Drops a pending loading request, so the layout listener will not show loading after the
        // refresh has already finished.
        needShowLoading = false;
    }

    /**
     * 显示Header区域的Loading ... 提示
     */
    public void showHeaderLoading()
    {
        // 显示LoadingUI
        mPrlBase.onRefreshing(PullMode.Header);
    }

    /**
     * 显示 “无数据”提示
     */
    public void showNoDataTip()
    {
        // 1、显示“无数据”提示
        mTipHeaderView.showNoDataTip();

        // 2、设置HeaderView的高度
        int height = calculateHeaderSize();
        // A height of 0 before any layout means the list is unmeasured, so the size is deferred to
        // OnMeasureViewListener. After a layout has run, the computed value is applied even if it
        // is 0.
        if(height == 0 && !invokedOnGlobalLayout)
        {
            // WARN: can't obtain real <b>lvHeight</b> now, NOT calculate.
            needShowHeaderTip = true;
        }else
        {
            // OK, real Header height value.
            mTipHeaderView.setHeight(height);
            needShowHeaderTip = false;
        }

        Log.i(TAG, "show no data tip: " + height);
    }

    /**
     * Same deferral rules as showNoDataTip, with the network-disabled tip content.
     */
    public void showNetworkDisableTip()
    {
        // 1、显示“网络不可用”提示
        mTipHeaderView.showNetworkDisabledTip();

        // 2、设置HeaderView的高度
        int height = calculateHeaderSize();
        if(height == 0 && !invokedOnGlobalLayout)
        {
            // WARN: can't obtain real <b>lvHeight</b> now, NOT calculate.
            needShowHeaderTip = true;
        }else
        {
            // OK, real Header height value.
            mTipHeaderView.setHeight(height);
            needShowHeaderTip = false;
        }

        Log.i(TAG, "show no network tip: " + height);
    }

    /**
     * Hides only the tip content; the header keeps whatever height was set last.
     */
    public void hideNoDataTip()
    {
        // 1、隐藏“无数据”提示
        mTipHeaderView.hideTip();
    }

    public void setLoadingTip(String text)
    {
        mTipHeaderView.setLoadingText(text);
    }

    public void showLoadingProgress()
    {
        // Set before the height check, so isPullEnable returns false at once, even when the
        // progress display is still deferred.
        isLoadingShowing = true;

        // 1、显示Loading Progress
        int height = calculateHeaderSize();
        if(height == 0 && !invokedOnGlobalLayout)
        {
            // WARN: can't obtain real <b>lvHeight</b> now, NOT calculate.
            needShowLoading = true;
        }else
        {
            // OK, real Header height value.
            needShowLoading = false;
            // The progress is shown only together with a valid height; otherwise both wait for the
            // layout listener.
            mTipHeaderView.showLoadingProgress();
            mTipHeaderView.setHeight(height);
        }
    }

    /**
     * Records the header for size calculations only; the shown body never passes the view to the
     * ListView.
     */
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable)
    {
        // Recreates the list if it was set to null, so headers recorded later are still counted.
        if (mHeaderViews == null)
        {
            mHeaderViews = new ArrayList<FixedView>();
        }

        FixedView fixedView = new FixedView();
        fixedView.view = v;
        fixedView.data = data;
        fixedView.isSelectable = isSelectable;
        mHeaderViews.add(fixedView);
    }


    /**
     * 计算 {@link #mTipHeaderView} 的高度
     *
     * @return 返回该HeaderView的高度值
     */
    protected int calculateHeaderSize()
    {
        // Example: list height 800 with visible recorded headers of 120 and 80 gives 800 − 200 − 5
        // = 595. If the headers total 790, the result of 5 is raised to minHeaderTipHeader.
        int headerSize = 0;
        int headerCount = CollectionUtil.size(mHeaderViews);
        for (int index = 0; index < headerCount ; index++)
        {
            FixedView child = mHeaderViews.get(index);
            // The tip header and place view are skipped because the tip is the view being sized
            // and the place view's height changes during drags.
            if(child != null && child.view != null && child.view != mTipHeaderView
                    && child.view != placeView)
            {
                // Headers that are gone or invisible add nothing to the used height.
                if(child.view.getVisibility() == View.VISIBLE)
                {
                    headerSize += child.view.getHeight();
                }
            }
        }

        int viewSize = mPrlView.getHeight();
        // A height of 0 means the list has not been laid out yet; callers treat a 0 result as "not
        // measured".
        if(viewSize > 0)
        {
            int distance = viewSize - headerSize - 5;
            if(distance < minHeaderTipHeader)
            {
                distance = minHeaderTipHeader;
            }

            return distance;
        }else
        {
            Log.w(TAG, "no measure height value.");
            return 0;
        }
    }

    /**
     * 检测该组件是否可以下拉刷新。
     * 如果正在显示 Loading Progress, 则说明不能进行下拉操作。
     *
     * @see #isShowingLoadingProgress()
     */
    public boolean isPullEnable()
    {
        // Pulling is blocked for as long as the tip header's loading progress is flagged as
        // showing.
        return !isLoadingShowing;
    }

    /**
     * 是否正在显示 Loading Progress
     *
     * @return 显示时，返回true，否则false
     */
    public boolean isShowingLoadingProgress()
    {
        return isLoadingShowing;
    }

    /**
     * 隐藏 Loading Progress 显示
     */
    private void hideLoadingProgress()
    {
        isLoadingShowing = false;
        mTipHeaderView.hideLoadingProgress();
    }

    @Override
    protected void notifyHeaderSetAdapter()
    {
        // 1、隐藏HeaderView
        if(!mAddedHeaderTipView)
        {
            // The tip header is hidden and added only once, on the first adapter set; later
            // adapter changes do not add it again.
            mTipHeaderView.hide();
            // 2、添加HeaderView
            notifyAddTipHeader();
            mAddedHeaderTipView = true;
        }
    }


    public void setNoDataTip(int resId)
    {
        mTipHeaderView.setNoDataTip(resId);
    }

    public void setNoDataTip(String tip)
    {
        mTipHeaderView.setNoDataTip(tip);
    }

    public void setHeaderTextColor(int color) {
        mTipHeaderView.setTextColor(color);
    }

    @Override
    protected void setHeaderViewTextSize(int unit, float textSize) {
        mTipHeaderView.setTextSize(unit, textSize);
    }

    @Override
    public boolean isFirstPositionVisible()
    {
        // True only when the first adapter position is visible and its view sits flush with the
        // list's top edge.
        int firstVisiblePosition = mPrlView.getFirstVisiblePosition();
        View firstChild = mPrlView.getChildAt(0);
        return (firstVisiblePosition == 0) && isChild0Topside(firstChild);
    }

    private boolean isChild0Topside(View firstChild)
    {
        // With stack-from-bottom, an empty adapter counts as being at the top, because its first
        // child need not start at 0.
        boolean isTopside = firstChild != null && firstChild.getTop() == 0;
        if(mPrlView.isStackFromBottom())
        {
            boolean isEmpty = mPrlView.getAdapter().isEmpty();
            return isEmpty || isTopside;
        }else
        {
            return isTopside;
        }
    }

    @Override
    public boolean isLastPositionVisible()
    {
        // With an empty list, getLastVisiblePosition returns −1, which equals count − 1; the count
        // > 0 check keeps the result false.
        int count = mPrlView.getCount();
        int lastVisiblePosition = mPrlView.getLastVisiblePosition();
        return lastVisiblePosition == (count -1) && (count > 0);
    }

    protected void notifyAddTipHeader()
    {
        mTipHeaderView.hideTip();
        // The tip header is added as selectable, unlike the place view and the footers.
        mPrlView.addHeaderView(mTipHeaderView, null, true);
    }

    @Override
    protected void notifyAddFooter()
    {
        // Auto load-more uses the loading frame as the footer; otherwise the pull layout is used.
        if(isAutoLoadMoreFooter())
        {
            mPrlView.addFooterView(mLvFooterLoadingFrame, null, false);
        } else {
            mPrlView.addFooterView(mFooterPullLayout, null, false);
        }
    }

    @Override
    protected void onPullHeaderVisibleCompletely(PullMode mode)
    {
        if(mode == PullMode.Header)
        {
            // A header pull jumps to the top. Any other mode selects the item one above the last
            // visible position.
            mPrlView.setSelection(0);
        }else
        {
            mPrlView.setSelection(mPrlView.getLastVisiblePosition() -1);
        }
    }

    public void notifyPullState(PullState pullState) {
        // Lets callers set the pull state directly; the release logic in dispatchTouchEvent also
        // writes this field.
        this.state = pullState;
    }
    /**
     * 适配器是否为空
     */
    @Override
    protected boolean isEmpty()
    {
        // Asks the adapter directly.
        return mPrlView.getAdapter().isEmpty();
    }


    public void computeScroll() {
        // Copies scroller progress into the place view only during a release-type scroll
        // (scrollerType true) that has not yet finished.
        if(mScroller.computeScrollOffset()) {
            final int y = mScroller.getCurrY();
            if(!mScroller.isFinished() && scrollerType) {
                // The value is posted, so the padding changes on the view's message queue and not
                // inside computeScroll.
                placeView.post(new Runnable() {
                    @Override
                    public void run() {
                        placeView.setPadding(0, y, 0, 0);
                    }
                });
            }
            Log.e("test", "------ scroll header: " + y);
        }
    }


    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the scroller is still running, every touch is consumed by returning true.
        // Otherwise this method always returns false, so the list still handles the event.
        if(mScroller.isFinished()) {
            currentY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // When the place view sits at the list top (top 0), this equals its current
                    // padding.
                    placePaddingTop = placeView.getPaddingTop() + placeView.getTop();
                    startY = currentY;
                    tool = new TouchTool(placePaddingTop);
                } return false;
                case MotionEvent.ACTION_MOVE: {
                    // 判断placeView是否出现,而且顶部为0.或者底部不为0,不对其操作
                    // 不是向上拉动
                    boolean isShow = placeView.isShown();
                    int placeViewTop = placeView.getTop();
                    boolean dragUp = currentY < startY;
                    // Only a downward drag on a visible place view whose top is not above the list
                    // edge stretches it.
                    if(!isShow || placeViewTop < 0 || dragUp)
                        return false;

                    // Keeps the list pinned at the first row while the header is being stretched.
                    mPrlView.setSelection(0);

                    // 设置移动距离
                    if(tool != null) {
                        // Example: start height 200 and a 100 px downward drag give 200 + 100/2 =
                        // 250.
                        int scrollY = tool.getScrollY(currentY - startY);
                        // With a resting height of 200 and a maximum of 300, only 200–500 is
                        // applied; past 500 the padding stays at the last accepted value.
                        if(scrollY >= mPlacePaddingTop && scrollY <= (mPlacePaddingTop + pullMaxDistance)) {
                            // 设置高度
                            changeBgViewHeight(scrollY);
                        }
                    }
                    // 设置是否为滑动类型
                    scrollerType = false;
                } return false;
                case MotionEvent.ACTION_UP: {
                    int scrollY = placeView.getPaddingTop();
                    // 设置是否为滑动类型
                    scrollerType = true;
                    // 开始恢复
                    int sub = scrollY - mPlacePaddingTop;
                    // Duration is sub / pullMaxDistance × 250 ms. Example: sub 100, max 400 gives
                    // 62, raised to the 100 ms minimum; sub equal to max gives 250, capped at 200.
                    int duration = (int) (((sub * 1.0) / pullMaxDistance) * 2 * 125);
                    duration = duration > 200 ? 200 : duration < 100 ? 100 : duration;
                    startChangeHeight(scrollY, mPlacePaddingTop, duration);
                    // 判断是否需要刷新
                    if(!isRefreshing() && !isLoadingMore() && sub > pullDistanceToRefresh) {
                        state = PullState.REFRESHING;
                        // Refresh start time and state are set here before the callback, because
                        // this path bypasses the base class's own pull handling.
                        refreshingStartTime = System.currentTimeMillis();
                        mPrlBase.onRefreshing(PullMode.Header);
                    }
                } return false;
            }
            return false;
        }
        // 滚动尚未结束时消费事件
        return true;
    }

    /**
     * 内部用的类
     * 设置手指触摸的对击
     */
    private class TouchTool {
        // 设置参数,该参数越小,移动越慢
        private static final int RATIO = 2;
        // 开始的高度
        private int startHeight;
        public TouchTool(int startHeight) {
            this.startHeight = startHeight;
        }

        /**
         * 获取两个startY+两者y的距离除以比率的值。
         */
        public int getScrollY(float y) {
            // Half the finger distance is added to the start height, so the header grows at half
            // the drag speed.
            int yy = (int) ((startHeight + y / RATIO));
            return yy;
        }

    }


    /**
     * 开始改变placeView高度
     */
    private void startChangeHeight(int startHeight, int endHeight, int duration) {
        Log.i(TAG, "-------- startChangeHeight  duration: " + duration);

        // 开始动画
        if(mCurChangeHeightRunnable != null)
        {
            // A running animation is jumped to its target height before it stops; a finished one
            // only has its pending posts removed.
            if(mCurChangeHeightRunnable.isRunning())
            {
                mCurChangeHeightRunnable.finish();
            }else
            {
                mCurChangeHeightRunnable.stop();
            }
        }

        mCurChangeHeightRunnable = new SmoothChangeHeightRunnable(startHeight, endHeight, duration);
        // Each new animation replaces the previous one, so only one ever drives the place view.
        placeView.post(mCurChangeHeightRunnable);
    }

    /**
     * 设置placeView的高度并通知监听器
     */
    private void changeBgViewHeight(final int height) {
        Log.i(TAG, "-------- change bg view height: " + height);

        // Posted, so the padding change and the listener call both happen later on the place
        // view's queue.
        placeView.post(new Runnable() {
            @Override
            public void run() {
                placeView.setPadding(0, height, 0, 0);

                // 传递事件
                if(mParallaxEnlargeListener != null) {
                    mParallaxEnlargeListener.onParallaxEnlarged(height);
                }
            }
        });
    }

    /**
     * 下拉时候背景View放大的监听器
     */
    public static interface IParallaxEnlargeListener {
        /**
         * Receives the new top padding in pixels.
         */
        void onParallaxEnlarged(int scrollY);
    }

    /**
     * 背景View放大时候的监听器
     */
    public void setIParallaxEnlargeListener(IParallaxEnlargeListener mParallaxEnlargeListener) {
        this.mParallaxEnlargeListener = mParallaxEnlargeListener;
    }

    public int getPlaceHeight() {
        // The place view's height is expressed as its top padding.
        return placeView.getPaddingTop();
    }

    public View getPlaceView() {
        return placeView;
    }

    /**
     * Runnable由于延迟产生的效果.
     * 改变BackgroundView的高度的Helper
     */
    final class SmoothChangeHeightRunnable implements Runnable
    {
        /** 插值器，用于生成动画过度效果 */
        private final Interpolator mInterpolator;

        /** 是否继续运行 */
        private boolean mContinueRunning = true;
        /** 动画开始时间 */
        private long mStartTime = -1;
        /** 变化的高度值 */
        private int mCurrentHeight = -1;
        /** 初始高度 */
        private final int mHeightFrom;
        /** 最终高度 */
        private final int mHeightTo;
        /** 高度差 */
        private final int mHeightDelta;
        /** 动画播放时长 */
        private final long mDuration;

        /**
         * 构造函数
         *
         * @param from 开始时高度
         * @param to 结束时高度
         * @param duration 播放时长, 单位ms
         */
        public SmoothChangeHeightRunnable(final int from, final int to, final long duration)
        {
            mHeightFrom = from;
            mHeightTo = to;
            // Can be negative; on release the animation shrinks from the dragged height back to
            // the resting height.
            mHeightDelta = to - from;
            mDuration = duration;
            mInterpolator = new LinearInterpolator();
        }

        @Override
        public void run()
        {
            // The first run only records the start time; heights are computed from the next frame
            // on.
            if (mStartTime == -1)
            {
                mStartTime = System.currentTimeMillis();
            }
            else
            {
                // Progress is kept in thousandths. Example: duration 200 ms and 50 ms elapsed give
                // 250, so fraction 0.25 and height = from + delta × 0.25.
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Clamping to 1000 makes the last frame produce exactly mHeightTo, which ends the
                // repost loop below.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                mCurrentHeight = (int) (mHeightFrom + mHeightDelta
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                changeBgViewHeight(mCurrentHeight);
            }

            // Reposts on every animation frame until stopped or until the target height is
            // reached.
            if (mContinueRunning && (mHeightTo != mCurrentHeight))
            {
                ViewCompat.postOnAnimation(placeView, this);
            }
        }

        public boolean isRunning()
        {
            return mContinueRunning && (mHeightTo != mCurrentHeight);
        }

        public void stop()
        {
            mContinueRunning = false;
            // Removes any frame of this runnable still queued on the place view, so a stopped
            // animation cannot move it again.
            placeView.removeCallbacks(this);
        }

        public void finish()
        {
            // Jumps straight to the target height before stopping, so an interrupted animation
            // does not leave the view partway.
            changeBgViewHeight(mHeightTo);
            stop();
        }
    }



    /**
     * {@link #mPrlView} 的Measure时常，以便准确 计算HeaderView的高度值
     */
    private class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        @Override
        public void onGlobalLayout()
        {
            // Layout passes with zero height are ignored, and the listener stays registered until
            // a real height appears.
            if(mPrlView.getHeight() != 0)
            {
                if(mPrlView.getViewTreeObserver().isAlive())
                {
                    mPrlView.getViewTreeObserver().removeGlobalOnLayoutListener(mMeasureViewListener);
                }

                Log.i(TAG, "onGlobalLayout --> MeasuredHeight: " + mPrlView.getMeasuredHeight() + ", Height: " + mPrlView.getHeight());

                // From now on, the show methods apply heights directly instead of setting pending
                // flags.
                invokedOnGlobalLayout = true;

                // When both a tip and loading are pending, both are applied in this pass.
                if(needShowHeaderTip)
                {
                    // 补充一次计算
                    int height = calculateHeaderSize();
                    mTipHeaderView.setHeight(height);
                    needShowHeaderTip = false;
                }
                if(needShowLoading)
                {
                    int height = calculateHeaderSize();
                    // Loading is applied after the tip, so when both were pending it is the
                    // loading progress that ends up shown.
                    mTipHeaderView.showLoadingProgress();
                    mTipHeaderView.setHeight(height);
                    needShowLoading = false;
                }
            }
        }
    }
}
