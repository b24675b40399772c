package com.brivezo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that turns a tap into {@link #onClick(View)} and a press held for the long-press
 * timeout into {@link #onLongClick(View)}. Moving past the touch slop cancels both. All events are
 * consumed.
 */
public abstract class OnTouchConvertClickListener implements View.OnTouchListener {
    private float mDownX, mDownY;
    private boolean mLongClicked;
    private View mPressedView;

    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            mLongClicked = true;
            onLongClick(mPressedView);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLongClicked = false;
                mPressedView = v;
                v.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
                    v.removeCallbacks(mLongClickRunnable);
                    mPressedView = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                v.removeCallbacks(mLongClickRunnable);
                // A tap counts only if the finger stayed within the slop and no long press fired.
                if (mPressedView != null && !mLongClicked) {
                    onClick(v);
                }
                mPressedView = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                v.removeCallbacks(mLongClickRunnable);
                mPressedView = null;
                break;
        }
        return true;
    }

    protected abstract void onClick(View v);

    protected abstract void onLongClick(View v);
}
