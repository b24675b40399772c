package com.brivezo.lib.social;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * Initializes ShareSDK before the first share or login.
 */
public final class SocialModule {
    private static boolean sInitialized;

    /**
     * Only the first call initializes ShareSDK; later calls return at once.
     */
    public static synchronized void init(Context context) {
        if (!sInitialized) {
            ShareSDK.initSDK(context);
            sInitialized = true;
        }
    }
}
