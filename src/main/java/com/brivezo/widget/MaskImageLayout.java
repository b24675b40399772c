/*
 * A full-screen image viewer built on a ViewPager: a MaskAdapter supplies image URLs, and the
 * inner MaskImageAdapter turns each position into a zoomable page whose bitmap is loaded
 * asynchronously through ImageLoader. There are two ways to fill it. showImage(List, int) swaps in
 * a SimpleMaskAdapter and a fresh pager adapter, while a MaskAdapter's setData fires the shared
 * IOnImageChangedListener, which rebuilds the pager adapter and jumps to page 0. Page selection
 * compares the new position with mCurrentIndex, where -1 means nothing is selected yet, to notify
 * the registered listeners of forward or backward moves and of reaching the first or last page.
 * Hiding the view by a tap, the back key or setVisibility notifies each listener's onDismiss.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看的布局
 * 若不设此View可见性，可以手动调用#showImage(index)方法
 * @see #showImage(int)  
 * @see #showImage(int, boolean)  
 * @see #showImage(String)  
 * @see #showImage(List, int)  
 * @see {@link #setMaskAdapter(MaskAdapter)}
 */
public class MaskImageLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
	
	private static final String TAG = "widget.MaskImage";

	protected Context mContext;
	private Bitmap mDefaultBitmap;

	/**
	 * 显示图片的适配器
	 */
	private MaskAdapter<?>  mImageAdapter;
	/**
	 * One instance is shared by this layout and every page's scale view, so a tap on the image or
	 * on the empty area around it hides the layout.
	 */
	private OnClickListener mClickedImageListener;

	private ViewPager     mViewPager;
	private MaskImageAdapter mViewPagerAdapter;

	/**
	 * Notified in registration order; null entries are skipped at each dispatch.
	 */
	private List<IOnImageChangeListener> mImageChangeListeners = new ArrayList<IOnImageChangeListener>();

	/**
	 * -1 means no page has been selected since the data was last replaced; onPageSelected uses it
	 * to tell the first selection from a move, and getCurrentIndex reports it as 0.
	 */
	private int mCurrentIndex = -1;
	/**
	 * Stays -1 when the attribute is absent; initView only inflates a custom layout when it is
	 * positive.
	 */
	private int mLayoutId;

	public MaskImageLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MaskImageLayout);
		Drawable dDefaultDrawable = t.getDrawable(R.styleable.MaskImageLayout_defaultDrawable);
		mLayoutId = t.getResourceId(R.styleable.MaskImageLayout_layoutId, -1);
		mDefaultBitmap = BitmapUtil.createFromDrawable(dDefaultDrawable);
		t.recycle();
		
		// Must run after the attributes are read, because initView branches on mLayoutId.
		initView(context);
	}

	public MaskImageLayout(Context context) {
		this(context, null);
	}
	
	private void initView(Context context) {	
		
		// 设置布局
		if (mLayoutId > 0) {
			// The custom layout must contain a ViewPager with id view_pager.
			setContentView(mLayoutId);
		} else {
			// init view pager 
			mViewPager = new ViewPager(context);
			// -1 is MATCH_PARENT in both dimensions.
			mViewPager.setLayoutParams(new LayoutParams(-1, -1));
			mViewPager.setOnPageChangeListener(this);

			addView(mViewPager);
		}
		
		// 点击图片后
		mClickedImageListener = initClickImageListener();
		setOnClickListener(mClickedImageListener);
	}
		
	public void setContentView(int layoutId) {
		// 从layoutId中获取viewpager实例
		removeAllViews();
		// Removing all children first drops any pager built by initView; an adapter set on that
		// old pager is not carried over to the inflated one.
		View customView = LayoutInflater.from(mContext).inflate(layoutId, null);
		mViewPager = (ViewPager) customView.findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		addView(customView);
	}

	public void setDefaultBitmap(Bitmap bm) {
		mDefaultBitmap = bm;
	}
	
	public void showImage(int index) {
		showImage(index, true);
	}
	
	/**
	 * Clamps the index into the range 0 to size - 1, so with 3 images an index of 7 becomes 2 and
	 * -4 becomes 0. It expects a pager adapter created earlier by showImage(List, int) or a data
	 * change, and does nothing when there are no images.
	 */
	public void showImage(int index, boolean smoothScroll) {
		int size = mViewPagerAdapter.getCount();
		if (size == 0) {
			return;
		}
		
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		if (index < 0) {
			index = 0;
		} else if (index >= size) {
			index = size - 1;
		}
		mViewPager.setCurrentItem(index, smoothScroll);
	}

	public <T> void setMaskAdapter(MaskAdapter<T> adapter) {
		// Reset so the next page selection counts as the initial one rather than a move.
		mCurrentIndex = -1;
		this.mImageAdapter = adapter;
		if (mViewPagerAdapter != null) {
			mViewPagerAdapter.notifyDataSetChanged();
		}
		// Pages are rebuilt when this adapter's setData runs later; attaching the adapter alone
		// only refreshes the pages already shown.
		adapter.setIOnImageChangedListener(mOnImageChangeListener);
	}

	/**
	 * A null or empty path gives an empty list, which clears the current images and returns
	 * without showing anything.
	 */
	public void showImage(String path) {
		List<String> paths = new ArrayList<String>();
		
		if (!TextUtils.isEmpty(path)) {
			paths.add(path);
		}
		showImage(paths, 0);
	}
	
	public void showImage(List<String> paths, int index) {
		// Old data is cleared and the pager refreshed before the empty check, so an empty list
		// still empties the viewer.
		mCurrentIndex = -1;
		if (mImageAdapter != null) {
			mImageAdapter.clearData();
			if (mViewPagerAdapter != null) {
				mViewPagerAdapter.notifyDataSetChanged();
			}
		}

		if(CollectionUtil.isEmpty(paths)) {
			return;
		}
		
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		mImageAdapter = new SimpleMaskAdapter(paths);
		// The listener is attached after construction, so the constructor's setData does not
		// trigger a rebuild; the pager adapter is created just below instead.
		mImageAdapter.setIOnImageChangedListener(mOnImageChangeListener);

		mViewPagerAdapter = new MaskImageAdapter();
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(index);
	}
	
	public String getImageUrl(int index) {
		return mImageAdapter != null ? mImageAdapter.getUrl(index) : null;
	}
	public  int   getImageSize() {
		return mImageAdapter != null ? mImageAdapter.getCount() : 0;
	}
	
	public int getCurrentIndex() {
		return mCurrentIndex == -1 ? 0 : mCurrentIndex;
	}
	
	public String getCurrentImageUrl() {
		return mImageAdapter != null ? mImageAdapter.getUrl(getCurrentIndex()) : null;
	}

	/**
	 * Replaces every registered listener with this one.
	 */
	public void setIOnImageChangeListener(
			IOnImageChangeListener iOnImageChangeListener) {
		mImageChangeListeners.clear();
		mImageChangeListeners.add(iOnImageChangeListener);
	}

	public void addIOnImageChangeListener(
			IOnImageChangeListener iOnImageChangeListener) {
		mImageChangeListeners.add(iOnImageChangeListener);
	}
	
	/**
	 * Builds one page per URL, and mChildren maps each position to its page so destroyItem can
	 * find it.
	 */
	protected class MaskImageAdapter extends PagerAdapter {

		private SparseArray<View> mChildren = new SparseArray<View>();

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged, so cleared or replaced data leaves no stale pages.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View child = null;
			
			try {
				// With no images this returns null and adds nothing to the container.
				if(getCount() > 0) {
					RelativeLayout topView = (RelativeLayout) View.inflate(mContext, R.layout.lib_core_adapter_mask_image, null);
					final View layLoadingProgress = topView.findViewById(R.id.lay_loading_progress);  // 加载进度条布局
					final InternalScaleView scaleView = new InternalScaleView(mContext);
					scaleView.setInitFitView(true);
					scaleView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
					scaleView.setIOnClickViewListener (mClickedImageListener);
					topView.addView(scaleView);
					
					// 加载图片时显示进度条，加载完成后隐藏进度条
					final String url = mImageAdapter.getUrl(position);
					// The progress layout is shown when loading starts, and it is hidden only on
					// completion, together with setting the bitmap.
					ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							layLoadingProgress.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							scaleView.setImageBitmap(bitmap);
							layLoadingProgress.setVisibility(View.GONE);
						}
					});
					
					child = topView;

					mChildren.put(position, child);

					container.addView(child);
				}
			} catch (Exception e) {
				// Any exception is printed and swallowed, so the method then returns null or the
				// partly built page.
				e.printStackTrace();
			}
			return child;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				View child = mChildren.get(position);
				if (child != null) {
					// The slot is set to null rather than removed; the null check above skips it
					// on later calls.
					mChildren.put(position, null);
					container.removeView(child);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			// 在本函数中处理mImageAdapter为空的情况
			return mImageAdapter == null ? 0 : mImageAdapter.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}
	}

	/**
	 * 数据适配器
	 */
	public static abstract class MaskAdapter<T> {

		private List<T>        mData;
		private IOnImageChangedListener listener;

		public List<T> getData() {
			return mData;
		}

		/**
		 * 显示图片的数量
		 */
		public int getCount() {
			return CollectionUtil.size(mData);
		}

		public boolean isEmpty() {
			return getCount() == 0;
		}

		/**
		 * A null list is replaced by an empty one, and the given list is stored as is. The
		 * listener then rebuilds the pager at page 0.
		 */
		public void setData(List<T> data) {
			if (data == null) {
				this.mData = new ArrayList<T>();
			} else {
				this.mData = data;
			}

			if (listener != null) {
				listener.onImageChanged();
			}
		}

		public void clearData() {
			// Unlike setData, this does not notify the listener, so callers refresh the pager
			// themselves.
			mData = new ArrayList<T>();
		}

		public T getItem(int position) {
			// Out-of-range positions give null; with 3 items, positions -1 and 3 both return null.
			return position < 0 || position >= getCount() ? null : mData.get(position);
		}

		/**
		 * 得到位置上的url地址，下标越界安全
		 * 
		 * @param position
		 * @return
		 */
		public String getUrl(int position) {
			return position < 0 || position >= getCount() ? null : getItemUrl(position);
		}

		/**
		 * 返回图片的地址
		 * 
		 * @param position
		 * @return
		 */
		public abstract String getItemUrl(int position);

		/**
		 * Package-private, so only code in this package attaches the rebuild listener.
		 */
		void setIOnImageChangedListener(IOnImageChangedListener listener) {
			this.listener = listener;
		}
	}

	/**
	 * 简单的显示图片地址的集合
	 */
	public static class SimpleMaskAdapter extends MaskAdapter<String> {

		public SimpleMaskAdapter(List<String> paths) {
			setData(paths);
		}

		@Override
		public String getItemUrl(int position) {
			return getItem(position);
		}
	}

	/**
	 * Callbacks raised from onPageSelected and setVisibility.
	 */
	public interface IOnImageChangeListener {
		void moveNext(int newIndex, int oldIndex);
		void movePrevious(int newIndex, int oldIndex);
		void onMovedFirst();
		void onMovedLast();
		void onDismiss();
	}
		
	interface IOnImageChangedListener {
		void onImageChanged();
	}

	public void onPageScrollStateChanged(int arg0) {
		// nothing
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// nothing
	}

	public void onPageSelected(int position) {
		// Listeners are told before mCurrentIndex is updated, so they receive the old index. For
		// example, going from 2 to 1 calls movePrevious(1, 2).
		if (mCurrentIndex != -1 && mCurrentIndex != position) {
			if (mCurrentIndex < position) {
				performMovedNextListener(position);
				performMovedNext(position);
			} else if (mCurrentIndex > position) {
				performMovedPreviousListener(position);
				performMovedPrevious(position);
			}
		} else if (mCurrentIndex == -1 && position > 0) {
			// 初始化时选中的不是第一个，mCurrentIndex为-1，所以需要先调用next事件
			performMovedNextListener(position);
			performMovedNext(position);
		}
		mCurrentIndex = position;

		// With a single image, position 0 fires only onMovedFirst, because the first check wins.
		if (position == 0) {
			performMovedFirst();
		} else if (position == getImageSize() - 1) {
			performMovedLast();
		}
	}

	private void performMovedFirst() {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.onMovedFirst();
			}
		}
	}

	private void performMovedLast() {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.onMovedLast();
			}
		}
	}

	/**
	 * Reads mCurrentIndex as the old index, so it must run before onPageSelected updates it.
	 */
	private void performMovedPreviousListener(int index) {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.movePrevious(index, mCurrentIndex);
			}
		}
	}

	/**
	 * Hook for subclasses, called after the listeners have been notified.
	 */
	protected void performMovedPrevious(int index) {
		// empty
	}

	private void performMovedNextListener(int index) {
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if (listener != null) {
				listener.moveNext(index, mCurrentIndex);
			}
		}
	}

	protected void performMovedNext(int index) {
		// empty
	}

	/**
	 * Overridable; by default a tap hides the layout.
	 */
	protected OnClickListener initClickImageListener() {

		return new OnClickListener() {

			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		};
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// onDismiss fires on every non-VISIBLE call, including INVISIBLE and repeated GONE.
		if (visibility != View.VISIBLE) {
			for (IOnImageChangeListener listener : mImageChangeListeners) {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		}
	}

	/**
	 * Rebuilds the pager adapter on each data change and jumps to the first page without
	 * animation.
	 */
	private IOnImageChangedListener mOnImageChangeListener = new IOnImageChangedListener() {

		public void onImageChanged() {
			mViewPagerAdapter = new MaskImageAdapter();
			mViewPager.setAdapter(mViewPagerAdapter);
			mViewPager.setCurrentItem(0, false);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the viewer is visible; otherwise normal handling
		// continues.
		if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == View.VISIBLE) {
			Log.i(TAG, "MaskImage onKeyDown KEYCODE_BACK, is visible.");
			setVisibility(View.GONE);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private class InternalScaleView extends ScaleImageView {

		public InternalScaleView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// On each press, if the rectangle from getDstRect is wider than width or taller than
			// height, the pager is told not to intercept, so drags pan the image; otherwise the
			// pager may take the gesture as a page swipe.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				RectF rc = getDstRect();
				if (rc.width() > width || rc.height() > height) {
					mViewPager.requestDisallowInterceptTouchEvent(true);
				} else {
					mViewPager.requestDisallowInterceptTouchEvent(false);
				}
			}
			return super.onTouchEvent(event);
		}
	}
}
