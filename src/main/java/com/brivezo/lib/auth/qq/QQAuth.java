package com.brivezo.lib.auth.qq;

import android.app.Activity;

import cn.sharesdk.tencent.qq.QQ;

import com.brivezo.lib.auth.IOAuthListener;
import com.brivezo.lib.auth.ShareSDKAuth;

/**
 * QQ login through ShareSDK, reported to the listener as site "qq".
 */
public class QQAuth extends ShareSDKAuth {

    public QQAuth(Activity activity, IOAuthListener listener) {
        super(activity, QQ.NAME, "qq", listener);
    }
}
