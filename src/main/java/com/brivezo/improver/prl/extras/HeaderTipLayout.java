/*
 * A RelativeLayout that stacks up to three full-size tip panels: the default loading and message
 * panel inflated from lib_prl_header_tip, and optional no-data and network-disabled panels that
 * are inflated only when the style supplies their layout ids. Each show method makes the layout
 * itself visible, then turns one panel VISIBLE and the others GONE. The hide methods hide the
 * panels but leave this layout's own visibility unchanged. The constructor must run init before
 * initStyleValue, because the style values are applied to progressBar and layTipDefault, which
 * init creates. The visibility of the progress bar also serves as the loading state that
 * setNoDataTip and hideLoadingProgress test.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.lib.lv.R;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.OnTouchConvertClickListener;

/**
 * 下拉刷新列表头部的提示布局，用于显示载入中、无数据以及网络不可用的提示。
 */
public class HeaderTipLayout extends RelativeLayout {

	/**
	 * Customer only takes effect in showNoDataTip when a custom no-data layout was inflated;
	 * otherwise the Simple path runs.
	 */
	public static enum NoDataTipType {
		/**
		 * 简单的方式，使用默认的tip布局显示无数据文字
		 */
		Simple,
		/**
		 * 自定义设置内容及其点击事件
		 */
		Customer;
	}

	/**
	 * 水平方向
	 */
	private static final int ORIENTATION_HORIZONTAL = 0;

	/**
	 * 垂直方向
	 */
	private static final int ORIENTATION_VERTICAL = 1;

	/**
	 * 默认的载入中tip
	 */
	private LinearLayout layTipDefault;

	/**
	 * Shared by the loading text, the default no-data text and the fallback network message, so
	 * each show method overwrites it.
	 */
	private TextView tvTip;
	/**
	 * Its visibility is the loading flag read by isShowingLoadingProgress.
	 */
	private ProgressBar progressBar;

	/**
	 * 无数据Tip的布局id
	 */
	private int mNoDataTipLayoutId;
	/**
	 * 无数据时的Tip布局
	 */
	private View layNoDataTip;
	/**
	 * 自定义的无数据点击事件
	 */
	private OnClickListener mNoDataClickListener;
	/**
	 * 无数据时的tipViewType
	 */
	private NoDataTipType mNoDataTipType = NoDataTipType.Simple;
	/**
	 * 自定义无数据tip
	 */
	private TextView tvCustomNoDataTip;
	/**
	 * 无数据tip内容
	 */
	private TextView tvCustomNoDataTipContent;

	/**
	 * 自定义的网络错误tip布局id
	 */
	private int mNetworkDisableLayoutId;
	/**
	 * 网络错误tip布局
	 */
	private View layNetworkDisableTip;
	/**
	 * 网络错误tip
	 */
	private TextView tvNetworkDisableTip;

	/**
	 * 载入时的progressbar
	 */
	private Drawable mLoadingIndeterminateDrawable;
	/**
	 * 载入中的提示文字
	 */
	private String mLoadingTip;
	/**
	 * 载入数据时，ProgressBar的显示方向
	 */
	private int mLoadingDataOrientation;
	/**
	 * Pixel size applied to both the width and the height of the progress bar; -1 keeps the size
	 * from the tip layout.
	 */
	private int mLoadingProgressSize;
	/**
	 * 无数据时的提示文字
	 */
	private String mNoDataTip;
	
	/**
	 * 是否已经设置过整个layout的高度
	 */
	private boolean mHeightSetted;

	/**
	 * Used by the settings listeners to open system settings, and by setNoDataTip(int) to resolve
	 * strings.
	 */
	private Context mContext;

	/**
	 * 点击 网络错误时跳转的监听事件
	 */
	private OnClickListener mClickedNetworkDisabledDefault = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Utility.startSystemSettings(mContext);
		}
	};
	/**
	 * 网絡錯誤觸摸跳轉設置 實例對象
	 */
	private OnTouchListener mOnTouchNetworkDisabledListener = new OnTouchNetworkDisabledListener();
	/**
	 * One shared instance is attached to whichever panel shows the no-data tip; it reads
	 * mNoDataClickListener when the touch happens, not when it is attached.
	 */
	private OnTouchNoDataListener mTouchNoDataListener = new OnTouchNoDataListener();

	/**
	 * Only the context reaches RelativeLayout; attrs and defStyle are read solely by
	 * initStyleValue.
	 */
	public HeaderTipLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context);

		mContext = context;

		// Must precede initStyleValue, which dereferences progressBar and layTipDefault.
		init(context);
		initStyleValue(context, attrs, defStyle);
	}

	public HeaderTipLayout(Context context, AttributeSet attrs) {
		// Falls back to prlListViewStyle as the default style attribute.
		this(context, attrs, R.attr.prlListViewStyle);
	}

	/**
	 * 初始化自定义样式
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void initStyleValue(Context context, AttributeSet attrs,
			int defStyle) {
		// Values come from the PullRefreshListView styleable, with PrlListView_Default supplying
		// anything that neither attrs nor the theme style sets.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PullRefreshListView, defStyle,
				R.style.PrlListView_Default);

		// -1 is the "no custom layout" sentinel tested below.
		mNoDataTipLayoutId = a.getResourceId(
				R.styleable.PullRefreshListView_prlNoDataTipLayout, -1);
		mNetworkDisableLayoutId = a
				.getResourceId(
						R.styleable.PullRefreshListView_prlNetworkDisableTipLayout,
						-1);
		mLoadingIndeterminateDrawable = a
				.getDrawable(R.styleable.PullRefreshListView_prlLoadingIndeterminate);
		mLoadingDataOrientation = a
				.getInteger(
						R.styleable.PullRefreshListView_prlLoadingOrientation,
						ORIENTATION_HORIZONTAL);
		mLoadingProgressSize = a
				.getDimensionPixelOffset(
						R.styleable.PullRefreshListView_prlLoadingProgressSize,
						-1);
		// All values are read before recycling, because a recycled TypedArray must not be used.
		a.recycle();

		// Custom panels are added after the default panel, so they sit above it; each one fills
		// the parent.
		if (mNoDataTipLayoutId != -1) {
			layNoDataTip = View.inflate(context, mNoDataTipLayoutId, null);
			if (layNoDataTip != null) {
				tvCustomNoDataTip = (TextView) layNoDataTip
						.findViewById(R.id.prl_no_data_tip);
				tvCustomNoDataTipContent=(TextView) layNoDataTip.findViewById(R.id.prl_no_data_tip_content);
				addView(layNoDataTip, new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		if (mNetworkDisableLayoutId != -1) {
			layNetworkDisableTip = View.inflate(context,
					mNetworkDisableLayoutId, null);
			if (layNetworkDisableTip != null) {
				/** ## 添加点击事件 */
				layNetworkDisableTip
						.setOnTouchListener(mOnTouchNetworkDisabledListener);
				
				// findViewById returns null when the custom layout lacks this id, hence the check
				// below.
				tvNetworkDisableTip = (TextView) layNetworkDisableTip
						.findViewById(R.id.prl_network_disable_tip);
				
				if(tvNetworkDisableTip != null) {
					// setFlags replaces the paint's whole flag set, leaving only the underline
					// flag.
					tvNetworkDisableTip.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG);
				}
				addView(layNetworkDisableTip, new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		
		// Without a style drawable, the progress bar keeps the indeterminate drawable from the tip
		// layout.
		if (mLoadingIndeterminateDrawable != null) {
			progressBar.setIndeterminateDrawable(mLoadingIndeterminateDrawable);
		}
		// Any value other than 0 yields a vertical layout.
		if (mLoadingDataOrientation == ORIENTATION_HORIZONTAL) {
			layTipDefault.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			layTipDefault.setOrientation(LinearLayout.VERTICAL);
		}

		if (mLoadingProgressSize != -1) {
			// The cast requires the progress bar to be a direct child of the LinearLayout root of
			// the tip layout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressBar
					.getLayoutParams();
			lp.width = lp.height = mLoadingProgressSize;
			progressBar.setLayoutParams(lp);
		}
	}

	private void init(Context context) {
		layTipDefault = (LinearLayout) View.inflate(context,
				R.layout.lib_prl_header_tip, null);
		progressBar = (ProgressBar) layTipDefault
				.findViewById(R.id.progress_bar);
		tvTip = (TextView) layTipDefault.findViewById(R.id.tip);
		addView(layTipDefault, new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		// Default texts, later replaced by setLoadingText and setNoDataTip.
		mLoadingTip = TextUtil.getString(context,
				R.string.lib_prl_loading_label);
		mNoDataTip = TextUtil
				.getString(context, R.string.lib_prl_no_data_label_default);
	}

	/**
	 * Hiding the progress bar in the default branch also makes isShowingLoadingProgress return
	 * false afterwards.
	 */
	public void showNoDataTip() {
		setVisibility(View.VISIBLE);
		if (mNoDataTipType == NoDataTipType.Customer
				&& layNoDataTip != null) {
			setVisibility(layTipDefault, View.GONE);
			setVisibility(layNoDataTip, View.VISIBLE);
			setVisibility(layNetworkDisableTip, View.GONE);
			if (tvCustomNoDataTip != null) {
				// Only the title is refreshed here; the content view changes only through
				// setNoDataTipContent.
				tvCustomNoDataTip.setText(mNoDataTip);
			}
			// The touch listener is attached only when a click listener exists; the click itself
			// is forwarded at touch time.
			if (mNoDataClickListener != null) {
				layNoDataTip.setOnTouchListener(mTouchNoDataListener);
			}
		} else {
			setVisibility(layTipDefault, View.VISIBLE);
			setVisibility(layNoDataTip, View.GONE);
			setVisibility(layNetworkDisableTip, View.GONE);
			setVisibility(progressBar, View.GONE);
			tvTip.setText(mNoDataTip);

			if (mNoDataClickListener != null) {
				layTipDefault.setOnTouchListener(mTouchNoDataListener);
			} else {
				// The default panel is shared with the loading and network tips, so the touch
				// listener is cleared to leave no stale handler on it.
				layTipDefault.setOnTouchListener(null);
			}
		}
	}

	public void showNetworkDisabledTip() {
		setVisibility(View.VISIBLE);
		// A custom network layout takes precedence; otherwise the default panel shows a message
		// containing a tappable link.
		if (layNetworkDisableTip != null) {
			setVisibility(layTipDefault, View.GONE);
			setVisibility(layNoDataTip, View.GONE);
			setVisibility(layNetworkDisableTip, View.VISIBLE);
		} else {
			setVisibility(layTipDefault, View.VISIBLE);
			setVisibility(layNoDataTip, View.GONE);
			setVisibility(layNetworkDisableTip, View.GONE);
			setVisibility(progressBar, View.GONE);

			// 默认将layout的OnTouchListener清除
			layTipDefault.setOnTouchListener(null);

			// 加入 超链接跳转
			String networkDisableTip = getResources().getString(
					R.string.msg_network_disabled_press_to_setting);
			String linkTip = getResources().getString(
					R.string.msg_network_disabled_press_link);

			SpannableString ss = new SpannableString(networkDisableTip);
			// If the link text does not occur inside the message, start is -1, no span is added,
			// and plain text is shown.
			int start = networkDisableTip.toString().indexOf(linkTip);
			// End is exclusive: for example, a link at index 5 with length 4 covers characters 5
			// through 8.
			int end = start + linkTip.length();
			if (start != -1) {
				// 设置超链接
				LinkClickableSpan span = new LinkClickableSpan(
						mClickedNetworkDisabledDefault);
				ss.setSpan(span, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
				tvTip.setMovementMethod(LinkMovementMethod.getInstance());
			}

			tvTip.setText(ss);
		}
	}

	/**
	 * Tolerates null because the custom panels exist only when their layout ids were set.
	 */
	private void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 设置headertiplayout的高度
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		// Each panel was added with RelativeLayout.LayoutParams, so the casts hold; both the
		// params height and the minimum height are set so the panel keeps this height.
		RelativeLayout.LayoutParams lp = (LayoutParams) layTipDefault
				.getLayoutParams();
		lp.height = height;
		layTipDefault.setLayoutParams(lp);
		layTipDefault.setMinimumHeight(height);

		if (layNoDataTip != null) {
			RelativeLayout.LayoutParams lpNoDataTip = (LayoutParams) layNoDataTip
					.getLayoutParams();
			lpNoDataTip.height = height;
			layNoDataTip.setLayoutParams(lpNoDataTip);
			layNoDataTip.setMinimumHeight(height);
		}

		if (layNetworkDisableTip != null) {
			RelativeLayout.LayoutParams lpNetworkDisableTip = (LayoutParams) layNetworkDisableTip
					.getLayoutParams();
			lpNetworkDisableTip.height = height;
			layNetworkDisableTip.setLayoutParams(lpNetworkDisableTip);
			layNetworkDisableTip.setMinimumHeight(height);
		}
	}
	
	/**
	 * Acts only while the progress bar is visible, so a no-data or network message stays on
	 * screen.
	 */
	public void hideLoadingProgress() {
		if (isShowingLoadingProgress()) {
			setVisibility(layTipDefault, View.GONE);
		}
	}
	
	/**
	 * Only the panels are hidden; the layout itself keeps its visibility.
	 */
	public void hide() {
		setVisibility(layTipDefault, View.GONE);
		setVisibility(layNoDataTip, View.GONE);
		setVisibility(layNetworkDisableTip, View.GONE);
	}
	
	public void hideTip() {
		hide();
	}
	
	/**
	 * The argument goes straight to TextView.setTextColor, which takes a color value.
	 */
	public void setTipTextColor(int colorId) {
		tvTip.setTextColor(colorId);
	}
	
	public void showLoadingProgress() {
		setVisibility(View.VISIBLE);
		
		setVisibility(layTipDefault, View.VISIBLE);
		setVisibility(layNoDataTip, View.GONE);
		setVisibility(layNetworkDisableTip, View.GONE);
		setVisibility(progressBar, View.VISIBLE);
		// Restores the stored loading text, which showNoDataTip or showNetworkDisabledTip may have
		// overwritten.
		tvTip.setText(mLoadingTip);
	}

	public boolean isShowingLoadingProgress() {
		return progressBar.getVisibility() == View.VISIBLE;
	}

	public void setNoDataTip(int resId) {
		setNoDataTip(TextUtil.getString(mContext, resId));
	}

	/**
	 * The tip is stored for the next showNoDataTip; tvTip is updated immediately only when the
	 * loading text is not being shown.
	 */
	public void setNoDataTip(String tip) {
		mNoDataTip = tip;

		// 当进行数据载入的时候，不能直接修改tvTip的内容
		if (!isShowingLoadingProgress()) {
			tvTip.setText(tip);
		}
	}
	/**
	 * 設置無數據tip內容
	 * @param content
	 */
	public void setNoDataTipContent(String content){
		// Does nothing unless the custom no-data layout contains prl_no_data_tip_content.
		if(tvCustomNoDataTipContent!=null){
			tvCustomNoDataTipContent.setText(content);
		}
	}

	/**
	 * Unlike setNoDataTip, this writes tvTip immediately, even over a message that is currently
	 * displayed.
	 */
	public void setLoadingText(String text) {
		mLoadingTip = text;
		tvTip.setText(text);
	}
	
	/**
	 * 设置头部文字的颜色
	 * @param color
	 */
	public void setTextColor(int color) {
		tvTip.setTextColor(color);
	}
	
	public void setTextSize(int unit, float textSize) {
		tvTip.setTextSize(unit, textSize);
	}
	
	/**
	 * 设置Tip中progressbar与tip的显示orientation
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		// Takes the LinearLayout constants directly; HORIZONTAL and VERTICAL equal the style
		// values 0 and 1.
		layTipDefault.setOrientation(orientation);
	}
	
	/**
	 * Takes effect on the next showNoDataTip call.
	 */
	public void setNoDataTipType(NoDataTipType type) {
		this.mNoDataTipType = type;
	}
	
	/**
	 * Checked in showNoDataTip to decide whether a touch listener is attached, and again when the
	 * touch happens.
	 */
	public void setNoDataTipClickListener(OnClickListener listener) {
		mNoDataClickListener = listener;
	}

	/**
	 * 可触摸的超链接 （适用的是 无网络情况下跳转到系统的设置界面）
	 * 
	 */
	private class LinkClickableSpan extends ClickableSpan {

		private OnClickListener linkClickListener;

		/**
		 * A null listener makes taps on the span do nothing.
		 */
		public LinkClickableSpan(OnClickListener listener) {
			linkClickListener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (linkClickListener != null) {
				linkClickListener.onClick(widget);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces ClickableSpan's default link look with no underline, a color from a
			// resource, and a transparent background.
			ds.setUnderlineText(false);

			ds.setColor(getResources().getColor(
					R.color.lib_prl_network_disabled_link_tcolor));

			ds.bgColor = Color.TRANSPARENT;
		}
	}

	/**
	 * 触摸无网络的点击事件跳转到系统设置
	 * 
	 */
	private class OnTouchNetworkDisabledListener extends
			OnTouchConvertClickListener {

		/**
		 * Click and long click both open system settings.
		 */
		@Override
		protected void onClick(View v) {

			Utility.startSystemSettings(mContext);
		}

		@Override
		protected void onLongClick(View v) {

			Utility.startSystemSettings(mContext);
		}
	}

	/**
	 * 触摸无数据布局时的触摸监听事件
	 * 
	 */
	private class OnTouchNoDataListener extends OnTouchConvertClickListener {

		/**
		 * Click and long click both forward to the no-data listener's onClick.
		 */
		@Override
		protected void onClick(View v) {
			if (mNoDataClickListener != null) {
				mNoDataClickListener.onClick(v);

			}
		}

		@Override
		protected void onLongClick(View v) {

			if (mNoDataClickListener != null) {
				mNoDataClickListener.onClick(v);
			}
		}
	}
}
