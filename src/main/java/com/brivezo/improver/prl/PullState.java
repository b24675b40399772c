/*
 * Stages a pull passes through, as reported to IPullEventListener.onPullEvent.
 */
package com.brivezo.improver.prl;

public enum PullState {
    RELEASE_TO_REFRESH, PULL_TO_REFRESH, REFRESHING, LOADING_MORE, DONE
}
