/*
 * Builds a new ImageView for each page when the pager asks for it, loads that picture's URL into
 * it with the shared ImageLoader, and removes it again in destroyItem. The view itself is the page
 * key, which isViewFromObject checks by identity. getCount follows the size of the list given to
 * the constructor, which is held, not copied.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.CollectionUtil;
import com.beldador.android.model.ApplySub;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over an entry's pictures: each page is an ImageView showing one ApplySub, and a
 * tap on it reports the page position with all the pictures.
 */
public class AdapterPicture extends PagerAdapter {
	private Context mContext;
	private List<ApplySub> data;

	private IOnClickPictureListener mOnClickPictureListener;

	public AdapterPicture(Context context, List<ApplySub> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return CollectionUtil.size(data);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView ivPicture = new ImageView(mContext);
		ImageLoader.getInstance().displayImage(data.get(position).getPic_url(), ivPicture);
		ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickPictureListener != null) {
					// The listener gets a new ArrayList of the same ApplySub objects, so changing
					// that list leaves the pager's data alone; position is the page tapped, e.g. 2
					// for the third picture.
					mOnClickPictureListener.onClickPicture(position, new ArrayList<ApplySub>(data));
				}
			}
		});
		container.addView(ivPicture);
		return ivPicture;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setIOnClickPictureListener(IOnClickPictureListener l) {
		this.mOnClickPictureListener = l;
	}

	public interface IOnClickPictureListener {
		void onClickPicture(int position, ArrayList<ApplySub> subs);
	}
}
