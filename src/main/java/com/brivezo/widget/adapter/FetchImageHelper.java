/*
 * Wraps the shared ImageLoader instance so that adapters can display a URL into an ImageView with
 * the application's adapter display options. A null view is ignored. The width and height overload
 * wraps the sizes in an ImageSize and delegates to the ImageSize overload.
 */
package com.brivezo.widget.adapter;

import android.widget.ImageView;

import com.brivezo.app.BrivezoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 获取图片帮助类
 * 
 * @ClassName: FetchImageHelper
 */
class FetchImageHelper {

	public FetchImageHelper() {

	}

	public void loadImage(ImageView iv, String url) {
		if (iv != null) {
			ImageLoader.getInstance().displayImage(url, iv,
					BrivezoApplication.sDisplayOptionsForAdapter);// 展示图片
		}
	}

	public void loadImage(ImageView iv, String url, int outWidth, int outHeight) {
		loadImage(iv, url, new ImageSize(outWidth, outHeight));
	}

	public void loadImage(ImageView iv, String url, ImageSize targetImageSize) {
		if (iv != null) {
			ImageLoader.getInstance().displayImage(url, iv,
					BrivezoApplication.sDisplayOptionsForAdapter, null);
		}
	}
}
