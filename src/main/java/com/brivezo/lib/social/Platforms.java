/*
 * Collects ShareSDK platform names under one interface, so callers can name share targets without
 * importing each platform class.
 */
package com.brivezo.lib.social;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Each value is that platform class's NAME constant; fields in an interface are implicitly public,
 * static and final.
 */
public interface Platforms {

    /** 新浪微博 */
    public static final String SINA_WEIBO = SinaWeibo.NAME;
    /** 腾讯微博 */
    public static final String TENCENT_WEIBO = TencentWeibo.NAME;

    /** 微信好友 */
    public static final String WECHAT = Wechat.NAME;
    /** 微信朋友圈 */
    public static final String WECHAT_MOMENTS = WechatMoments.NAME;
    /** 微信收藏 */
    public static final String WECHAT_FAVORITE = WechatFavorite.NAME;

    /** 人人网 */
    public static final String RENREN = Renren.NAME;
    /** QQ空间 */
    public static final String QZONE = QZone.NAME;
    /** QQ好友 */
    public static final String QQ_2 = QQ.NAME;
}
