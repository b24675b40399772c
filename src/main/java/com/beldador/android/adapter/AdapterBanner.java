/*
 * Backs a ViewPager of banner images, where each page is inflated on demand and sized to a fixed
 * aspect ratio computed once in the constructor. The global ImageLoader fills each page from its
 * banner's image URL. Page views are added to and removed from the container directly. Each page
 * view is the key object the pager tracks, so isViewFromObject is an identity check. Every image
 * view carries its Banner as its tag, and a click listener can be registered through the setter.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivezo.core.Configurators;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.beldador.android.R;
import com.beldador.android.model.Banner;

import java.util.List;

public class AdapterBanner extends PagerAdapter implements View.OnClickListener {
	private Context mContext;
	private List<Banner> data;

	private final ImageSize bannerImageSize;
	private IOnClickBannerListener mOnClickBannerListener;
	
	public AdapterBanner(Context context,List<Banner> data){
		this.mContext = context;
		this.data = data;
		// Width is the screen width less 16dp, and the height keeps a 710:270 ratio using integer
		// division. For example, on a 1080px screen where 16dp is 48px, the width is 1032 and the
		// height is 1032*270/710 = 392.
		int width = Configurators.getScreenWidth(context) - ResourceUtil.dp2px(context, 16);
        int height = width * 270/710;
        bannerImageSize = new ImageSize(width,height);
	}
	
	public boolean isEmpty(){
		return getCount()==0;
	}
	
	@Override
	public int getCount() {
		return CollectionUtil.size(data);
	}

	public Banner getItem(int position){
		return CollectionUtil.get(data, position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = View.inflate(mContext, R.layout.adapter_banner, null);
		ImageView ivBanner = (ImageView)view.findViewById(R.id.iv_banner);
		// Only the height is fixed here, while the width matches the parent, so the precomputed
		// width matters only through the height it produced.
		ivBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerImageSize.getHeight()));
		
		Banner banner = getItem(position);
		// When there is no banner, the image is left unset, but the page is still added to the
		// container and tagged with null.
		if(banner!=null)
			ImageLoader.getInstance().displayImage(banner.getImg(),ivBanner);
		
		container.addView(view);
		
		ivBanner.setTag(banner);
		ivBanner.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(object!=null && object instanceof View)
			container.removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
	}
	
	public void setIOnClickBannerListener(IOnClickBannerListener l){
		this.mOnClickBannerListener = l;
	}
	
	public static interface IOnClickBannerListener{
		public void onClickBanner(Banner banner);
	}

}
