package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), a sign-in and sharing
 * service that is not available here. It keeps one local {@link Platform} per platform name;
 * nothing leaves the device.
 */
public class ShareSDK {

    private static Context sContext;
    private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * @return the one platform for this name, or null for a name that is not a known platform
     */
    public static synchronized Platform getPlatform(Context context, String name) {
        if (sContext == null) {
            initSDK(context);
        }
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = newPlatform(name);
            if (platform != null) {
                sPlatforms.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform newPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(sContext);
        } else if (TencentWeibo.NAME.equals(name)) {
            return new TencentWeibo(sContext);
        } else if (Renren.NAME.equals(name)) {
            return new Renren(sContext);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(sContext);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(sContext);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(sContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(sContext);
        } else if (WechatFavorite.NAME.equals(name)) {
            return new WechatFavorite(sContext);
        }
        return null;
    }
}
