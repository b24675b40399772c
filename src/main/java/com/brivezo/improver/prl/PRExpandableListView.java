/*
 * An ExpandableListView that gains pull-to-refresh and load-more by delegating to a
 * PullRefreshProxy, which is created in init right after the superclass constructor. Touches,
 * header views, adapter changes and size changes are forwarded to the proxy. The proxy in turn
 * calls back this view's IPullRefreshBase methods as the pull state changes. Those callbacks fan
 * out to the optional refresh listener and pull-event listener. Pulling is possible only while
 * both the proxy's own flag and isPullRefreshable are true.
 */
package com.brivezo.improver.prl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.brivezo.improver.lv.ExpandableListViewImprove;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.improver.prl.internal.PullRefreshProxy;
import com.brivezo.lib.lv.R;
import com.brivezo.util.TextUtil;

/**
 * @see PRListView
 */
public class PRExpandableListView extends ExpandableListViewImprove implements IPullRefreshBase {
    /**
     * Set once in init through the createPullRefreshProxy hook. It is null only for calls that
     * arrive before init has run.
     */
    protected PullRefreshProxy      mPullProxy;
    /**
     * Caller-controlled switch, true after init, ANDed with the proxy's own enable flag.
     */
    private boolean                 isPullRefreshable;

    protected IOnRefreshListener    mOnRefreshListener;
    protected IPullEventListener    mPullEventListener;

    public PRExpandableListView(Context context) {
        this(context, null);
    }

    public PRExpandableListView(Context context, AttributeSet attrs) {
        // Falls back to the prlListViewStyle theme attribute as the default style.
        this(context, attrs, R.attr.prlListViewStyle);
    }

    public PRExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    /**
     * The proxy must exist before proxy() activates it, and pulling is enabled only after both
     * steps.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
        mPullProxy.proxy();
        isPullRefreshable = true;
    }
    /**
     * Overridable factory. This view is passed twice, as the list and as the callback target, and
     * pulling starts from the top.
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
        // The null check covers size changes that arrive before init has assigned the proxy.
        if(mPullProxy != null){
            mPullProxy.refreshHeaderTipHeight();
        }
    }

    @Override
    public void addHeaderView(View v) {
        // Routed through the three-argument overload so the proxy sees every header, whichever
        // overload the caller uses.
        addHeaderView(v, null, true);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        if(mPullProxy != null){
            // The proxy always gets null data and selectable true, whatever the caller passed to
            // the list.
            mPullProxy.addHeaderView(v, null, true);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Not null-checked; the proxy is told before the list takes the adapter.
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
        return mPullProxy.isPullEnable() && isPullRefreshable;
    }

    /**
     * 在{@link android.app.Activity#dispatchTouchEvent(android.view.MotionEvent) Activity.dispatchTouchEvent(MotionEvent)},
     * {@link android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent) ViewGroup.dispatchTouchEvent(MotionEvent)}
     * 之中不要重写OnTouchListener，否则必须在其中调用{@link PullRefreshProxy#onTouchEvent(MotionEvent) PullRefreshProxy.onTouchEvent} 方法
     */

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // With pulling off, touches go straight to the expandable list.
        if(!isPullEnable()){
            return super.onTouchEvent(ev);
        }else{
            // The proxy's return value is ignored. Super still handles every event, so scrolling
            // and clicks keep working while a pull is tracked.
            mPullProxy.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void onRefreshComplete(){
        mPullProxy.onRefreshComplete();
    }
    /**
     * {@link PRListView#setIOnRefreshListener(IOnRefreshListener)}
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

    @Override
    public final void onReleaseToRefresh(PullMode mode) {
        if(mPullEventListener != null){
            mPullEventListener.onPullEvent(PullState.RELEASE_TO_REFRESH, mode);
        }
    }

    @Override
    public final void onPullToRefresh(PullMode mode) {
        if(mPullEventListener != null){
            mPullEventListener.onPullEvent(PullState.PULL_TO_REFRESH, mode);
        }
    }

    @Override
    public final void onRefreshing(PullMode mode) {
        // A Header pull means refresh. Any other mode is treated as load-more. The refresh
        // listener runs before the pull-event listener hears REFRESHING.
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
    public final void onDone(PullMode mode) {
        if(mPullEventListener != null){
            mPullEventListener.onPullEvent(PullState.DONE, mode);
        }
    }

    @Override
    public void setIPullEventListener(IPullEventListener listener) {
        this.mPullEventListener = listener;
    }

    public void setNoDataTipType(HeaderTipLayout.NoDataTipType type) {
        this.mPullProxy.setNoDataTipType(type);
    }

    public void setNoDataTipContent(int contentId) {
        // Resolves the resource id to text before handing it to the proxy.
        this.mPullProxy.setNoDataTipContent(TextUtil.getString(getContext(), contentId));
    }

}
