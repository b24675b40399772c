package com.brivezo.lib.auth.sina;

import android.app.Activity;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.brivezo.lib.auth.IOAuthListener;
import com.brivezo.lib.auth.ShareSDKAuth;

/**
 * SinaWeibo login through ShareSDK, reported to the listener as site "sina".
 */
public class SinaWeiboAuth extends ShareSDKAuth {

    public SinaWeiboAuth(Activity activity, IOAuthListener listener) {
        super(activity, SinaWeibo.NAME, "sina", listener);
    }
}
