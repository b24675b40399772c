/*
 * Holds the content of one share in a Serializable object: text, links, an image, a share type and
 * fields describing the source site. The copy constructor builds a shallow copy.
 */
package com.brivezo.lib.social;

import java.io.Serializable;

public class ShareData implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable after the class changes
	 * compatibly.
	 */
	private static final long serialVersionUID = 2466657473740182903L;

	/**
	 * The kinds of content a share can carry.
	 */
	public static enum ShareType {
		text,
        image,
        audio,
        webpage,
        Text_Image_text,
        Audio_Text,
        Webpage_Text
	}

    //标题
	public String title;
    //分享文本
	public String text;
    //描述
	public String content;
	//标题连接地址
    public String titleUrl;
    //图片
	public ShareImage shareImage;
	//点击链接地址
    public String url;
    //分享的类型
	public ShareType type;
	//以下设置站点相关的分享 数据
	/** 分享网站的名字 */
	public String site;
	/** 分享网站的连接 */
	public String siteUrl;
	/** 分享链接 */
	public String link;
	/** 分享网站的其他文本*/
	public String customText;
	
	/**
	 * A new instance defaults to the image type.
	 */
	public ShareData() {
		type = ShareType.image;
	}
	
	/**
	 * Shallow copy: shareImage is the same object in both, and the strings are shared immutable
	 * values.
	 */
	public ShareData(ShareData data) {
		title = data.title;
		text = data.text;
		content = data.content;
		titleUrl = data.titleUrl;
		shareImage = data.shareImage;
		url = data.url;
		type = data.type;
		site = data.site;
		siteUrl = data.siteUrl;
		link = data.link;
		customText = data.customText;
	}

	/**
	 * Lists every field for logging; shareImage uses its own toString.
	 */
	@Override
	public String toString() {
		return "ShareData{" +
				"title='" + title + '\'' +
				", text='" + text + '\'' +
				", content='" + content + '\'' +
				", titleUrl='" + titleUrl + '\'' +
				", shareImage=" + shareImage +
				", url='" + url + '\'' +
				", type=" + type +
				", site='" + site + '\'' +
				", siteUrl='" + siteUrl + '\'' +
				", link='" + link + '\'' +
				", customText='" + customText + '\'' +
				'}';
	}
}
