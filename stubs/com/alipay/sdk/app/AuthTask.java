package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's AuthTask (com.alipay.sdk.app.AuthTask), a sign-in service that is not
 * available here. Every authorization ends as cancelled by the user (resultStatus 6001) with an
 * empty result; it never succeeds.
 */
public class AuthTask {

    private final Activity mActivity;

    public AuthTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param authInfo the signed authorization request
     * @return the result in Alipay's "resultStatus={..};memo={..};result={..}" form
     */
    public String auth(String authInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
