/*
 * Sets only the name, so no Renren-specific calls happen.
 */
package cn.sharesdk.renren;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Renren platform (cn.sharesdk.renren.Renren).
 */
public class Renren extends Platform {

    public static final String NAME = "Renren";

    public static class ShareParams extends Platform.ShareParams {
    }

    public Renren(Context context) {
        super(context, NAME);
    }
}
