/*
 * Wraps one image for sharing as a single path. The path is either a URL or file path given
 * directly, or a cache-directory file written from a Bitmap or a drawable resource. The bitmap and
 * resource constructors all write to the same cache file name, so a newer instance overwrites the
 * file an older one points to. getImagePath returns the stored path only if it is a full URL or an
 * existing file; otherwise it falls back to an app icon taken from assets.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

public class ShareImage implements Serializable {
	/**
	 * One shared name in the cache directory for every bitmap-backed instance.
	 */
	private static final String SHARE_IMAGE_FILE_NAME = "temp_share_image.jpg";
	
	private String imagePath;

    public ShareImage(String imgUrl) {
    	imagePath = imgUrl;
    }

    public ShareImage(Context context,Bitmap map) {
    	// imagePath is null when the save fails.
    	imagePath = convertBitmap2CacheDir(context,map,SHARE_IMAGE_FILE_NAME);
    }

    public ShareImage(Context context, int imgId ) {
    	// If the resource cannot be decoded, map is null and convertBitmap2File returns false, so
    	// imagePath ends up null.
    	Bitmap map = BitmapFactory.decodeResource(context.getResources(), imgId);
    	imagePath = convertBitmap2CacheDir(context,map,SHARE_IMAGE_FILE_NAME);
	}

    /**
	 * 将bitmap转换成本地文件
	 * 
	 * @param context
	 *            Context
	 * @param map
	 *            Bitmap
	 * @param targetFile
	 *            String 指定要将图片保存到缓存目录下的文件名
	 * @return String 如果图片保存失败，返回为null，如果保存成功，返回该文件的绝对路径
	 */
	public static String convertBitmap2CacheDir(Context context, Bitmap map, String targetFile) {
		String result = null;
		File file = new File(context.getCacheDir(), targetFile);
		try {
			// The empty file only fixes the absolute path; convertBitmap2File deletes it and
			// creates it again before writing.
			file.createNewFile();
			result = file.getAbsolutePath();
			boolean isSuc = convertBitmap2PNGFile(map, result);
			if (!isSuc) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public static boolean convertBitmap2PNGFile(Bitmap map, String targetFile) {
		// PNG is lossless, so Android ignores the quality of 100 here.
		return convertBitmap2File(map, Bitmap.CompressFormat.PNG, 100, targetFile);
	}
	
	public static boolean convertBitmap2File(Bitmap map, Bitmap.CompressFormat format, int quality, String targetFile) {
		boolean isConvertSuc = false;
		// A null bitmap or a blank path returns false without touching the disk.
		if (map == null || isEmpty(targetFile))
			return isConvertSuc;
		FileOutputStream fos = null;
		try {
			File file3 = new File(targetFile);
			// Any older file at the path is deleted, so only the new bitmap's bytes end up in it.
			if (file3.exists()) {
				file3.delete();
			}
			file3.createNewFile();
			fos = new FileOutputStream(file3);
			map.compress(format, quality, fos);
			fos.flush();
			// Success means only that compress and flush threw no exception.
			isConvertSuc = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConvertSuc = false;
		} finally {
			// Runs on both the success and the failure path, so the stream is handed off for
			// closing either way.
			Util.close(fos);
		}
		return isConvertSuc;
	}
	
	public static boolean isEmpty(CharSequence text) {
		// Whitespace counts as empty, so "  " returns true.
		return text == null || 0 == text.toString().trim().length();

	}

	public boolean isURLPath() {
		return Util.isFullUrl(imagePath);
	}

	public String getImagePath(Context context) {
		// A URL is returned even if it is unreachable; a local path must exist, or the assets icon
		// is used.
		if (isURLPath() || Util.isFileExists(imagePath))
			return imagePath;
		return Util.retrieveAppIconFromAssets(context);
	}

	@Override
	public String toString() {
		return "ShareImage{" +
				"imagePath='" + imagePath + '\'' +
				'}';
	}
}
