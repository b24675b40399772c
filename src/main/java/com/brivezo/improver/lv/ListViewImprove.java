package com.brivezo.improver.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that keeps its own scroll listener installed and reports scroll state changes to
 * {@link #notifyScrollStateChanged(int)}. A listener set with setOnScrollListener still gets every
 * callback.
 */
public class ListViewImprove extends ListView {
    private final InnerScrollListener mInnerScrollListener = new InnerScrollListener();
    private OnScrollListener mOnScrollListener;

    public ListViewImprove(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mInnerScrollListener);
    }

    public ListViewImprove(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mInnerScrollListener);
    }

    /**
     * The user listener is kept aside; the inner listener, installed once by the constructor, forwards
     * to it (no immediate onScroll call, so callers may set it before their other views exist).
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * Called on every scroll state change, before the user listener. Does nothing here.
     */
    protected void notifyScrollStateChanged(int scrollState) {
    }

    private class InnerScrollListener implements OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            notifyScrollStateChanged(scrollState);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
