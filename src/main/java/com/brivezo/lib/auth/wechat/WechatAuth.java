package com.brivezo.lib.auth.wechat;

import android.app.Activity;

import cn.sharesdk.wechat.friends.Wechat;

import com.brivezo.lib.auth.IOAuthListener;
import com.brivezo.lib.auth.ShareSDKAuth;

/**
 * Wechat login through ShareSDK, reported to the listener as site "wechat".
 */
public class WechatAuth extends ShareSDKAuth {

    public WechatAuth(Activity activity, IOAuthListener listener) {
        super(activity, Wechat.NAME, "wechat", listener);
    }
}
