/*
 * Expandable-list counterpart of KAdapter, built on BaseExpandableListAdapter, with the same image
 * switch and Context-backed helpers. clearImage and loadImage set the flag and notify so that
 * views are rebound. The protected loadImage overloads then either set a null bitmap or fetch
 * through FetchImageHelper. Subclasses must supply clearData; ids are reported as unstable and
 * every child as selectable. When no Context was given, the helpers return an empty string, a
 * transparent color or zero, or skip the toast.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * Kokozu通用的Adapter
 * 
 */
public abstract class KExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Shared by all three loadImage overloads; it stays false until clearImage is called.
	 */
	private boolean isClearImage;
	private Context mContext;
	private final FetchImageHelper mHelper;

	public KExpandableAdapter() {
		mHelper = new FetchImageHelper();
	}

	public KExpandableAdapter(Context context) {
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
	 * Called while binding group or child views, so the flag set by clearImage or loadImage
	 * decides the outcome for each row.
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

	protected void loadImage(ImageView iv, String url, ImageSize imageSize) {
		if (isClearImage)
			iv.setImageBitmap(null);
		else
			mHelper.loadImage(iv, url, imageSize);
	}

	/**
	 * Clear data list
	 */
	public abstract void clearData();

	@Override
	public boolean hasStableIds() {
		// Ids are not declared stable here; a subclass whose getGroupId and getChildId return
		// ids that survive data changes may override this to return true.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable, regardless of position.
		return true;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped instead of reaching the superclass.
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
		// Without a Context this returns fully transparent black rather than failing.
		return mContext != null ? ResourceUtil.getColor(mContext, resId) : Color.argb(0, 0, 0, 0);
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

	protected int dp2px(int dpValue) {
		// Zero without a Context, so callers get no size rather than an exception.
		return mContext != null ? ResourceUtil.dp2px(mContext, dpValue) : 0;
	}

	protected int dimen2px(int resId) {
		return mContext != null ? ResourceUtil.dimen2px(mContext, resId) : 0;
	}
}
