package com.brivezo.improver.prl;

import android.view.MotionEvent;

/**
 * Observes the list's touch events; it cannot consume them.
 */
public interface IOnTouchEventListener {
    void onTouch(MotionEvent event);
}
