package com.brivezo.improver.prl;

/**
 * What a pull-refresh list offers: nothing, pull from the start (refresh), pull from the end
 * (load more), or load more automatically when scrolled to the end.
 */
public enum PRMode {
    None, PullFromStart, PullFromEnd, AutoLoadMore
}
