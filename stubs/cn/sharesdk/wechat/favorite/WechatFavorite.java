/*
 * Sets only the name, so no WeChat Favorites-specific calls happen.
 */
package cn.sharesdk.wechat.favorite;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat Favorites platform (cn.sharesdk.wechat.favorite.WechatFavorite).
 */
public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    public static class ShareParams extends Platform.ShareParams {
    }

    public WechatFavorite(Context context) {
        super(context, NAME);
    }
}
