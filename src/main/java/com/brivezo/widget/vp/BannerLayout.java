/*
 * Wraps a ViewPager and a CirclePageIndicator inflated from a layout, and auto-advances the pager
 * every 3 s. A static RotateHandler holds the layout weakly, moves to the next page on each MSG
 * tick, and reschedules itself while the layout is reachable. setAdapter starts the loop when
 * rotation is enabled. Touches pause it on down and resume it on up or cancel. Indicator colors
 * come from attributes and default to transparent.
 */
package com.brivezo.widget.vp;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewDebug;
import android.widget.RelativeLayout;

import com.brivezo.framework.R;
import com.brivezo.util.ResourceUtil;

import java.lang.ref.WeakReference;

public class BannerLayout extends RelativeLayout {
    private static final int MSG = 0;

    private ViewPager viewPager;
    private CirclePageIndicator indicators;

    private boolean isRotate = true;
    private RotateHandler mRotatehandler;

    /**
     * Static, with a WeakReference, so queued messages do not keep the layout alive; once the
     * layout is collected, no further tick is scheduled.
     */
    private static class RotateHandler extends Handler {
        private WeakReference<BannerLayout> mLayout;

        public RotateHandler(BannerLayout layout) {
            mLayout = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mLayout != null && mLayout.get() != null) {
                ViewPager viewPager = mLayout.get().viewPager;
                if (viewPager != null && viewPager.getAdapter() != null) {
                    int pageCount = viewPager.getAdapter().getCount();
                    // an empty adapter has no page to rotate to
                    if (pageCount > 0) {
                        // Wraps past the last page: with 4 pages at item 3, (3 + 4 + 1) % 4 = 0.
                        int nextPage = (viewPager.getCurrentItem() + pageCount + 1) % pageCount;
                        if (nextPage < pageCount) {
                            viewPager.setCurrentItem(nextPage, true);
                        }
                    }
                }
                // The next tick is queued even with no adapter or no pages, so the loop keeps
                // checking every 3 s.
                sendMessageDelayed(obtainMessage(MSG), 3000);
            }
        }

    }

    /**
     * Read only by setAdapter and resume; turning it off does not cancel a tick already queued.
     */
    public void setRotate(boolean rotate) {
        this.isRotate = rotate;
    }

    public void setCurrentItem(int currentPage, boolean smoothScroll) {
        viewPager.setCurrentItem(currentPage, smoothScroll);
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final int defaultColor = ResourceUtil.getColor(context, R.color.transparent);

        // defStyle is passed as the default style attribute, so a theme-supplied style can provide
        // the indicator colors.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout, defStyle, 0);
        int selectedIndicatorColor = a.getColor(R.styleable.BannerLayout_selectedIndicatorColor, defaultColor);
        int normalIndicatorColor = a.getColor(R.styleable.BannerLayout_normalIndicatorColor, defaultColor);
        a.recycle();

        mRotatehandler = new RotateHandler(this);

        // Inflating with this layout as root adds its children directly; the pager and indicator
        // ids must exist in that layout, or the setters below throw.
        LayoutInflater.from(getContext()).inflate(R.layout.lib_core_layout_banner, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicators = (CirclePageIndicator) findViewById(R.id.indicators);
        indicators.setFillColor(selectedIndicatorColor);
        indicators.setPageColor(normalIndicatorColor);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicators.setViewPager(viewPager);

        // A single page, or an empty adapter, needs no indicator.
        if (adapter.getCount() <= 1) {
            indicators.setVisibility(GONE);
        } else {
            indicators.setVisibility(VISIBLE);
        }

        if (isRotate) {
            // Any pending tick is dropped first, so only one loop runs, and the first page change
            // waits a full 3 s.
            mRotatehandler.removeMessages(MSG);
            mRotatehandler.sendMessageDelayed(mRotatehandler.obtainMessage(MSG), 3000);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setOffset(int offset) {
        indicators.setOffset(offset);
    }

    public void setCountOffset(int offset) {
        indicators.setCountOffset(offset);
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isActivated() {
        return super.isActivated();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down cancels queued ticks so the page does not change under the finger; up or cancel
        // queues a fresh 3 s tick. The event is always passed on to children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pause();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resume();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Queues a tick without removing pending ones, so it relies on being paired with pause, as
     * dispatchTouchEvent does.
     */
    public void resume() {
        if (isRotate) {
            mRotatehandler.sendMessageDelayed(mRotatehandler.obtainMessage(MSG), 3000);
        }
    }

    public void pause() {
        mRotatehandler.removeMessages(MSG);
    }
}
