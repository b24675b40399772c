package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.sharesdk.framework.TitleLayout;

/**
 * Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk.framework.authorize.AuthorizeAdapter),
 * the hook that customises its authorization page. The stand-in has no such page; the getters
 * return what {@link #setAuthorizePage} was given, null until then.
 */
public class AuthorizeAdapter {

    private Activity mActivity;
    private String mPlatformName;
    private TitleLayout mTitleLayout;
    private WebView mWebBody;
    private boolean mPopUpAnimationDisabled;

    /** What the authorization page would pass before calling {@link #onCreate()}. */
    public void setAuthorizePage(Activity activity, String platformName, TitleLayout titleLayout, WebView webBody) {
        mActivity = activity;
        mPlatformName = platformName;
        mTitleLayout = titleLayout;
        mWebBody = webBody;
    }

    public void onCreate() {
    }

    /** @return true when the key was handled; by default none is */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public TitleLayout getTitleLayout() {
        return mTitleLayout;
    }

    public WebView getWebBody() {
        return mWebBody;
    }

    public void disablePopUpAnimation() {
        mPopUpAnimationDisabled = true;
    }
}
