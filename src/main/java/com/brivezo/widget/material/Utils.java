package com.brivezo.widget.material;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    /**
     * Converts dp to whole pixels, rounded to the nearest.
     */
    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }
}
