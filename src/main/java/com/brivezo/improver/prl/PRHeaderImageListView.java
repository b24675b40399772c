/*
 * A ListView with a header-image area and pull-to-refresh, driven by a HeaderImagePullRefreshProxy
 * built in init. Unlike the plain variant, it feeds touches to the proxy from dispatchTouchEvent,
 * so the proxy sees events before child views do. It also lets the proxy run computeScroll, so the
 * proxy drives scroll animation and header resizing. Pull-state callbacks from the proxy reach the
 * refresh listener and the pull-event listener. Header height changes reach an
 * IHeaderHeightChangeListener that is registered on the proxy.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.improver.prl.internal.HeaderImagePullRefreshProxy;
import com.brivezo.lib.lv.R;
import com.brivezo.util.TextUtil;

public class PRHeaderImageListView extends ListViewImprove implements IPullRefreshBase {
    /**
     * Set once in init. It is null only for calls that arrive before init has run, which the size
     * and header methods guard against.
     */
    protected    HeaderImagePullRefreshProxy  mPullProxy;
    /**
     * Caller switch, true after init, combined with the proxy's own enable flag in isPullEnable.
     */
    private boolean                 isPullRefreshable;

    protected IOnRefreshListener    mOnRefreshListener;
    private IPullEventListener      mPullEventListener;

    public PRHeaderImageListView(Context context) {
        this(context, null);
    }

    public PRHeaderImageListView(Context context, AttributeSet attrs) {
        // Falls back to the shared prlListViewStyle theme attribute.
        this(context, attrs, R.attr.prlListViewStyle);
    }

    public PRHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    /**
     * The proxy is built and activated before pulling is switched on.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        mPullProxy = createPullRefreshProxy(context, attrs, defStyle);
        mPullProxy.proxy();
        isPullRefreshable = true;
    }
    /**
     * Overridable factory that passes this view as both list and callback target, with pulling
     * from the top.
     */
    protected HeaderImagePullRefreshProxy createPullRefreshProxy(Context context, AttributeSet attrs, int defStyle) {
        HeaderImagePullRefreshProxy proxy = new HeaderImagePullRefreshProxy(context, attrs, defStyle,
                                                        this, this, PRMode.PullFromStart
                                                        );
        return proxy;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the tip height after the view's size is known.
        if(mPullProxy != null){
            mPullProxy.refreshHeaderTipHeight();
        }
    }
    /**
     * Goes to the proxy only, as the image header and its background. Unlike addHeaderView, it
     * does not add a list header through the superclass.
     */
    public void setHeaderView(View headerView, View bgView, ViewGroup.LayoutParams lp) {
        mPullProxy.setHeaderView(headerView, bgView, lp);
    }

    @Override
    public void addHeaderView(View v) {
        // Forwards through the three-argument form so the proxy also records the header.
        addHeaderView(v, null, true);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        if(mPullProxy != null){
            // The proxy always receives null data and selectable true.
            mPullProxy.addHeaderView(v, null, true);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The proxy is notified first; there is no null check, so this relies on the constructor
        // having run init.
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

    public HeaderImagePullRefreshProxy getPullProxy(){
        return mPullProxy;
    }
    public void setPullRefreshable(boolean isPullRefreshable) {
        this.isPullRefreshable = isPullRefreshable;
    }
    protected boolean isPullEnable() {
        // True only when both the proxy and isPullRefreshable allow pulling.
        return mPullProxy.isPullEnable() && isPullRefreshable;
    }

    public void onRefreshComplete(){
        mPullProxy.onRefreshComplete();
    }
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
    public void setIPullEventListener(IPullEventListener listener) {
        this.mPullEventListener = listener;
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
        // A Header pull calls onRefresh, and any other mode calls loadMore. The pull-event
        // listener is told REFRESHING afterwards.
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When pulling is enabled, the proxy sees every event here, even ones a child would
        // consume. Its result is ignored, and normal dispatch always follows.
        if(isPullEnable()){
            mPullProxy.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Scrolling is handed wholly to the proxy; the superclass computeScroll is not called.
        mPullProxy.computeScroll();
    }

    /**
     * The listener is stored on the proxy, which reports header height changes through it.
     */
    public void setIHeaderHeightChangeListener(IHeaderHeightChangeListener listener) {
        mPullProxy.setIHeaderHeightChangeListener(listener);
    }

    public void setNoDataTipType(HeaderTipLayout.NoDataTipType type) {
        this.mPullProxy.setNoDataTipType(type);
    }

    public void setNoDataTipContent(String content) {
        this.mPullProxy.setNoDataTipContent(content);
    }
    public void setNoDataTipContent(int contentId) {
        // Resolves the resource id to a string before passing it on.
        this.mPullProxy.setNoDataTipContent(TextUtil.getString(getContext(), contentId));
    }

    /**
     * Callback for changes to the header's height, receiving the new height.
     */
    public interface IHeaderHeightChangeListener{
        /**
         * 头部高度改变
         * @param headerHeight  头部高度
         */
        void onHeaderHeightChanged(int headerHeight);
    }

}
