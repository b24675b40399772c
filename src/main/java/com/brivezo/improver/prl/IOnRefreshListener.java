package com.brivezo.improver.prl;

/**
 * Refresh callbacks of the pull-refresh lists: onRefresh for a header pull, loadMore for the
 * footer or auto load-more.
 */
public interface IOnRefreshListener {
    void onRefresh();

    void loadMore();
}
