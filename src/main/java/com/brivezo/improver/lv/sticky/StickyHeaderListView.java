package com.brivezo.improver.lv.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Base ListView of the sticky-header pull-refresh list. It adds nothing to ListView yet.
 */
public class StickyHeaderListView extends ListView {

    public StickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
