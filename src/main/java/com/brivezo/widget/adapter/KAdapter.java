/*
 * Base for list adapters that adds an image on/off switch and Context-backed helpers for strings,
 * colors, toasts and pixel conversion. clearImage and loadImage flip one flag and notify, so the
 * next getView pass either blanks each ImageView or hands it to FetchImageHelper. Every helper
 * checks the optional Context first. When it is absent, as with the no-argument constructor, the
 * helpers return an empty string, a transparent color or zero, or show no toast.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * kokozu通用的Adapter
 * 
 */
public abstract class KAdapter extends BaseAdapter {

	/**
	 * When true, the loadImage overloads clear images instead of fetching them; it starts false.
	 */
	private boolean isClearImage;
	private Context mContext;
	private final FetchImageHelper mHelper;

	public KAdapter() {
		mHelper = new FetchImageHelper();
	}

	public KAdapter(Context context) {
		this.mContext = context;
		mHelper = new FetchImageHelper();
	}

	public void clearImage() {
		isClearImage = true;
		notifyDataSetChanged();
	}

	public void loadImage() {
		isClearImage = false;
		notifyDataSetChanged();
	}

	/**
	 * Meant to be called from getView, so the current isClearImage flag decides the outcome for
	 * each row.
	 */
	protected void loadImage(ImageView iv, String url) {
		if (isClearImage)
			iv.setImageBitmap(null);
		else
			mHelper.loadImage(iv, url);
	}

	protected void loadImage(ImageView iv, String url, int outWidth, int outHeight) {
		if (isClearImage)
			iv.setImageBitmap(null);
		else
			mHelper.loadImage(iv, url, outWidth, outHeight);
	}

	protected void loadImage(ImageView iv, String url, ImageSize targetImageSize) {
		if (isClearImage)
			iv.setImageBitmap(null);
		else
			mHelper.loadImage(iv, url, targetImageSize);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed to BaseAdapter.
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}

	protected String getString(int resId) {
		return mContext != null ? TextUtil.getString(mContext, resId) : "";
	}

	protected String formatString(int resId, Object arg) {
		return mContext != null ? TextUtil.formatString(mContext, resId, arg) : "";
	}

	protected String formatStrings(int resId, Object... args) {
		return mContext != null ? TextUtil.formatStrings(mContext, resId, args) : "";
	}

	protected int getColor(int resId) {
		return mContext != null ? ResourceUtil.getColor(mContext, resId) : Color.argb(0, 0, 0, 0);
	}

	protected ColorStateList getColorStateList(int resId) {
		// Without a Context this returns a one-entry list whose empty state set makes it
		// transparent in every state.
		return mContext != null ? ResourceUtil.getColorStateList(mContext, resId)
				: new ColorStateList(new int[][] { new int[] {} }, new int[] { Color.argb(0, 0, 0, 0) });
	}

	protected void toastShort(int resId) {
		if (mContext != null)
			ToastUtil.showShort(mContext, resId);
	}

	protected void toastShort(String message) {
		if (mContext != null)
			ToastUtil.showShort(mContext, message);
	}

	protected void toastLong(int resId) {
		if (mContext != null)
			ToastUtil.showLong(mContext, resId);
	}

	protected void toastLong(String message) {
		if (mContext != null)
			ToastUtil.showLong(mContext, message);
	}

	/**
	 * Zero without a Context, so callers get no size rather than an exception.
	 */
	protected int dp2px(int dpValue) {
		return mContext != null ? ResourceUtil.dp2px(mContext, dpValue) : 0;
	}

	protected int dimen2px(int resId) {
		return mContext != null ? ResourceUtil.dimen2px(mContext, resId) : 0;
	}
}
