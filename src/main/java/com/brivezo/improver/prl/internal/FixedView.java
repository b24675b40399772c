package com.brivezo.improver.prl.internal;

import android.view.View;

/**
 * A header view added to a list, with its data and selectable flag.
 */
public class FixedView {
    public View view;
    public Object data;
    public boolean isSelectable;
}
