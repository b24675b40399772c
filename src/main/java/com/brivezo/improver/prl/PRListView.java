/*
 * A ListView with pull-down refresh and auto load-more, delegating gesture tracking and tip
 * display to a PullRefreshProxy created in init after the superclass constructor. Touch events
 * first reach an optional IOnTouchEventListener in dispatchTouchEvent. They go to the proxy in
 * onTouchEvent only while pulling is enabled. The proxy reports pull states back through the
 * IPullRefreshBase callbacks. Those callbacks call the refresh listener for header refresh or
 * load-more, then the pull-event listener. Unlike the expandable and header-image variants, the
 * callbacks here are not final.
 */
package com.brivezo.improver.prl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.lib.lv.R;
import com.brivezo.util.TextUtil;

/**
 * 可实现下拉刷新，滚动至底部时自动刷新功能的ListView
 * <p>
 * 1、各种事件监听器：
 *      {@link #setIOnRefreshListener(IOnRefreshListener) PRListView.setIOnRefreshListener(IOnRefreshListener)}
 *      {@link #setIPullEventListener(IPullEventListener) PRListView.setIPullEventListener(IPullEventListener)}
 * </p>
 *
 * <p>
 * 附注：
 *      1、在{@link android.app.Activity#dispatchTouchEvent(android.view.MotionEvent) Activity.dispatchTouchEvent(MotionEvent)},
 *      {@link android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent) ViewGroup.dispatchTouchEvent(MotionEvent)}
 *      之中不要重写OnTouchListener，否则必须在其中调用{@link PullRefreshProxy#onTouchEvent(MotionEvent) PullRefreshProxy.onTouchEvent(MotionEvent)}方法；
 *      2、如果需要监听触屏事件，请设置{@link #setIOnTouchEventListener(IOnTouchEventListener) PRListView.setIOnTouchEventListener(IOnTouchEventListener)}监听器
 * </p>
 *
 * @see PRMListView
 */
public class PRListView extends ListViewImprove implements IPullRefreshBase {
    /**
     * Created through the createPullRefreshProxy hook in init; subclasses can supply a different
     * proxy.
     */
    protected PullRefreshProxy      mPullProxy;
    /**
     * Caller switch, true after init, ANDed with the proxy's own enable flag.
     */
    private boolean                 isPullRefreshable;

    protected IOnRefreshListener    mOnRefreshListener;
    /**
     * Optional observer that receives every touch event before normal dispatch.
     */
    private IOnTouchEventListener   mOnTouchEventListener;
    private IPullEventListener      mPullEventListener;

    public PRListView(Context context) {
        this(context, null);
    }

    public PRListView(Context context, AttributeSet attrs) {
        // The default style comes from the prlListViewStyle theme attribute.
        this(context, attrs, R.attr.prlListViewStyle);
    }

    public PRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    /**
     * The order matters: build the proxy, activate it, then allow pulling.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
        mPullProxy.proxy();
        isPullRefreshable = true;
    }
    /**
     * This view serves as both the list and the callback target, and pulling starts from the top.
     */
    protected PullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyle) {
        PullRefreshProxy proxy = new PullRefreshProxy(context, attrs, defStyle,
                                                        this, this, PRMode.PullFromStart
                                                        );
        return proxy;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The null check covers size changes that arrive before the proxy exists.
        if(mPullProxy != null){
            mPullProxy.refreshHeaderTipHeight();
        }
    }

    @Override
    public void addHeaderView(View v) {
        // Delegates so the proxy records headers added through either overload.
        addHeaderView(v, null, true);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        if(mPullProxy != null){
            // The proxy always gets null data and selectable true, whatever the caller passed.
            mPullProxy.addHeaderView(v, null, true);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The proxy is notified before the list swaps adapters; there is no null check here.
        mPullProxy.notifySetAdapter();
        super.setAdapter(adapter);
    }
    public void showNoDataTip(){
        mPullProxy.showNoDataTip();
    }
    public void showNetworkDisalbedTip(){
        mPullProxy.showNetworkDisableTip();
    }
    public void hideNoDataTip(){
        mPullProxy.hideNoDataTip();
    }

    public void setLoadingTip(int textId){
        mPullProxy.setLoadingTip(TextUtil.getString(getContext(), textId));
    }
    public void setLoadingTip(String text){
        mPullProxy.setLoadingTip(text);
    }
    public void showLoadingProgress(){
        mPullProxy.showLoadingProgress();
    }
    public void setHeaderTextColor(int color){
        mPullProxy.setHeaderTextColor(color);
    }

    public void setNoDataTip(int resId){
        mPullProxy.setNoDataTip(resId);
    }
    public void setNoDataTip(String tip){
        mPullProxy.setNoDataTip(tip);
    }

    public PullRefreshProxy getPullProxy(){
        return mPullProxy;
    }
    public void setPullRefreshable(boolean isPullRefreshable) {
        this.isPullRefreshable = isPullRefreshable;
    }
    protected boolean isPullEnable() {
        // Pulling needs both the proxy's consent and the caller's isPullRefreshable flag.
        return mPullProxy.isPullEnable() && isPullRefreshable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The observer runs for every event, whether or not pulling is enabled. It cannot consume
        // the event or change the return value.
        if(mOnTouchEventListener != null){
            mOnTouchEventListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 在{@link android.app.Activity#dispatchTouchEvent(android.view.MotionEvent) Activity.dispatchTouchEvent(MotionEvent)},
     * {@link android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent) ViewGroup.dispatchTouchEvent(MotionEvent)}
     * 之中不要重写OnTouchListener，否则必须在其中调用{@link PullRefreshProxy#onTouchEvent(MotionEvent) PullRefreshProxy.onTouchEvent} 方法
     */

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull off: the list handles the event. Pull on and the proxy returns true: the event is
        // consumed and the list never sees it. Pull on and the proxy returns false: the list
        // handles it as usual.
        return !isPullEnable()
                ? super.onTouchEvent(ev)
                : mPullProxy.onTouchEvent(ev)
                ? true
                : super.onTouchEvent(ev);
    }

    public void onRefreshComplete(){
        mPullProxy.onRefreshComplete();
    }
    /**
     * 设置刷新监听器，{@link PRMListView#setIOnRefreshListener(IOnRefreshListener)}
     * @param listener
     */
    public void setIOnRefreshListener(IOnRefreshListener listener){
        this.mOnRefreshListener = listener;
    }
    private void callRefreshListener(){
        if(mOnRefreshListener != null){
            mOnRefreshListener.onRefresh();
        }
    }
    private void callLoadMoreListener(){
        if(mOnRefreshListener != null){
            mOnRefreshListener.loadMore();
        }
    }
    /**
     * Not final. An override that skips super stops the pull-event listener from hearing this
     * state.
     */
    @Override
    public void onReleaseToRefresh(PullMode mode) {
        if(mPullEventListener != null){
            mPullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, mode);
        }
    }

    @Override
    public void onPullToRefresh(PullMode mode) {
        if(mPullEventListener != null){
            mPullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, mode);
        }
    }

    @Override
    public void onRefreshing(PullMode mode) {
        // A Header pull triggers onRefresh, and any other mode triggers loadMore. Both run before
        // the pull-event listener is told REFRESHING.
        if(mode == PullMode.Header){
            callRefreshListener();
        }else{
            callLoadMoreListener();
        }
        if(mPullEventListener != null){
            mPullEventListener.onPullEvent(PullState.REFRESHING, mode);
        }
    }

    @Override
    public void onDone(PullMode mode) {
        if(mPullEventListener != null){
            mPullEventListener.onPullEvent(PullState.DONE, mode);
        }
    }

    @Override
    public void setIPullEventListener(IPullEventListener listener) {
        this.mPullEventListener = listener;
    }

    /**
     * Receives every touch event dispatched to this list.
     */
    public void setIOnTouchEventListener(IOnTouchEventListener listener){
        this.mOnTouchEventListener = listener;
    }

    public void setNoDataTipType(HeaderTipLayout.NoDataTipType noDataTipType) {
        this.mPullProxy.setNoDataTipType(noDataTipType);
    }

    public void setNoDataTipContent(String text) {
        this.mPullProxy.setNoDataTipContent(text);
    }
    public void setNoDataTipContent(int resId) {
        // Resolves the string resource through TextUtil before handing it to the proxy.
        this.mPullProxy.setNoDataTipContent(TextUtil.getString(getContext(), resId));
    }
}
