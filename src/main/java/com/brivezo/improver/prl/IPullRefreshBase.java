package com.brivezo.improver.prl;

/**
 * Implemented by the pull-refresh lists; the pull proxy reports each pull stage through it.
 */
public interface IPullRefreshBase {
    void onReleaseToRefresh(PullMode mode);

    void onPullToRefresh(PullMode mode);

    void onRefreshing(PullMode mode);

    void onDone(PullMode mode);

    void setIPullEventListener(IPullEventListener listener);
}
