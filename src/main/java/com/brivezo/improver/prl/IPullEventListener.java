/*
 * Receives a pull-refresh list's stage changes and which end is pulled.
 */
package com.brivezo.improver.prl;

public interface IPullEventListener {
    void onPullEvent(PullState state, PullMode mode);
}
