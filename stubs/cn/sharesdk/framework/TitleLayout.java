package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for ShareSDK's TitleLayout (cn.sharesdk.framework.TitleLayout), the title bar of its
 * authorization page.
 */
public class TitleLayout extends LinearLayout {

    public TitleLayout(Context context) {
        super(context);
    }
}
