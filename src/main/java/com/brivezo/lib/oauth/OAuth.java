/*
 * Starts a third-party login through SocialUtil for Sina Weibo, QQ or WeChat and reports the
 * result to an IOAuthListener on the main thread. authorize picks the path by site code, and each
 * perform method wraps the caller's listener in an OAuthPlatformListener. That wrapper holds the
 * platform name and site code. Its callbacks log the event and post the listener call to the main
 * looper. On error the platform's stored authorization is removed. On completion the user info
 * from SocialUtil must be a three-element array, or it is reported as an error. Cancel is only
 * logged.
 */
package com.brivezo.lib.oauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brivezo.lib.social.R;
import com.brivezo.lib.social.SocialUtil;

import java.util.HashMap;

@Deprecated
public final class OAuth {

    private static final String TAG = "social.OAuth";

    /**
     * Numeric site codes passed to authorize and handed back in the listener callbacks.
     */
    public interface Site {

        int SINA = 2;
        int QQ = 4;
        int WECHAT = 12;
        int ALIPAY = 9;

    }

    public static void authorize(Context context,int site,IOAuthListener oAuthListener) {

        // Only SINA, QQ and WECHAT start a login; any other code, ALIPAY included, returns without
        // calling the listener.
        if(site == Site.SINA) {
            performSinaWeiboOAuth(context,oAuthListener);
        } else if(site == Site.QQ) {
            performQQOAuth(context, oAuthListener);
        } else if(site == Site.WECHAT){
            performWechatOAuth(context, oAuthListener);
        }

    }

    private static void performWechatOAuth(Context context,final IOAuthListener oAuthListener) {

        // The wrapper carries the ShareSDK platform name, used for logging and the SocialUtil
        // lookups, and the site code passed to the listener.
        SocialUtil.auth2Wechat(context, new OAuthPlatformListener(context, Wechat.NAME, Site.WECHAT, oAuthListener));

    }

    private static void performSinaWeiboOAuth(Context context,final IOAuthListener oAuthListener) {

        SocialUtil.auth2SinaWeibo(context, new OAuthPlatformListener(context, SinaWeibo.NAME, Site.SINA, oAuthListener));

    }

    private static void performQQOAuth(Context context,final IOAuthListener oAuthListener) {

        SocialUtil.auth2QQ(context, new OAuthPlatformListener(context, QQ.NAME, Site.QQ, oAuthListener));

    }

    /**
     * Turns ShareSDK platform callbacks into IOAuthListener calls that run on the main thread.
     */
    private static class OAuthPlatformListener implements PlatformActionListener {

        private Context mContext;
        private IOAuthListener mOAuthListener;
        private String mPlatform;
        private int mSite;

        public OAuthPlatformListener(Context context,String platform,int site,IOAuthListener oAuthListener) {
            this.mContext = context;
            this.mPlatform = platform;
            this.mSite = site;
            this.mOAuthListener = oAuthListener;
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e(TAG,"OAuth error: "+mPlatform+", "+i+", "+throwable);

            if (mOAuthListener != null) {

                // Posting to the main looper makes the listener run on the UI thread, whichever
                // thread ShareDK uses for the callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        String msg = mContext.getResources().getString(R.string.oauth_error);

                        mOAuthListener.onOAuthError(mSite, msg);
                    }
                });
            }

            // Runs even when no listener was given, discarding what SocialUtil stored for this
            // platform.
            SocialUtil.removeOAuth(mContext,mPlatform);

        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> data) {

            Log.i(TAG,"OAuth success: "+mPlatform+", "+i+", "+data);

            if (mOAuthListener != null){

                Handler handler = new Handler(Looper.getMainLooper());

                // Read on the callback thread before posting; the array is final so the runnable
                // can capture it.
                final String[] userInfo = SocialUtil.getOAuthUserInfo(mContext, mPlatform);
                // The array needs exactly three entries. Entry 1 is passed first and entry 0
                // second, so {a, b, c} becomes onOAuthSuccess(b, a, site), and entry 2 goes
                // unused.
                if(null != userInfo && userInfo.length == 3) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            mOAuthListener.onOAuthSuccess(userInfo[1],userInfo[0],mSite);

                        }
                    });
                } else {
                    // A null array or one of any other length gives the same error message as
                    // onError.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            String msg = mContext.getResources().getString(R.string.oauth_error);

                            mOAuthListener.onOAuthError(mSite, msg);
                        }
                    });
                }
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // The listener is not told of a cancel, and no stored authorization is removed.
            Log.w(TAG,"OAuth cancel: "+mPlatform+", "+i);
        }
    }
}
