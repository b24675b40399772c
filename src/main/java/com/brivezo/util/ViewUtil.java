package com.brivezo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Inflates the layout without a parent, so its root layout params are not applied.
     */
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
