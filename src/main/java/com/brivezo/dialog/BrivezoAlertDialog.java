/*
 * Provides a dialog with an optional icon and title, a scrolling message, a list of items, a
 * custom content view and up to three buttons, all built from one inflated layout. The Builder
 * stores settings through chained setters, and create() inflates the layout, shows or hides each
 * panel according to which settings are present, wires the click listeners and sizes the window.
 * List rows come from the nested ItemAdapter, which reports clicks through IOnClickItemListener so
 * the Builder can call the user's listener and decide whether to dismiss. Text, arrays and
 * drawables given by resource id are resolved at set time through the builder's context.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.framework.R;

public class BrivezoAlertDialog extends Dialog {

	public BrivezoAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public BrivezoAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Both values are truncated to int, so layout constants such as WRAP_CONTENT (-2) pass through
	 * unchanged.
	 */
	public void setLayout(double width, double height) {
		getWindow().setLayout((int) width, (int) height);
	}

	public void setAnimStyle(int animationID) {
		if (getWindow() != null)
			getWindow().setWindowAnimations(animationID);
	}

	/**
	 * Each create() builds a new dialog from the current settings. The view fields below are
	 * filled during that build and refer to the most recent dialog.
	 */
	public static class Builder {
		private static final int DEFAULT_STYLE = R.style.Style_AlertDialog;
		private static final int DEFAULT_ANIMATION_STYLE = R.style.Animation_AlertDialog;

		private Drawable mIcon;
		private CharSequence mTitleText;
		private CharSequence mMessageText;
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		private CharSequence mNeutralText;
		private CharSequence[] mItems;
		/**
		 * Adapter supplied through setItems(ListAdapter). When present it replaces any list built
		 * from mItems.
		 */
		private ListAdapter mSingleChoiceAdapter;
		private ListAdapter mAdapter;
		private boolean mIsSingleChoice;
		/**
		 * Index marked as checked when a single-choice list first shows; used only when
		 * mIsSingleChoice is true.
		 */
		private int mCheckedItemIndex;
		private View mCustomView;

		private DialogInterface.OnClickListener mPositiveButtonListener;
		private DialogInterface.OnClickListener mNegativeButtonListener;
		private DialogInterface.OnClickListener mNeutralButtonListener;
		private DialogInterface.OnClickListener mItemListener;

		/**
		 * Dialog built by the latest create(); the button and item callbacks pass it to the user's
		 * listeners.
		 */
		private BrivezoAlertDialog mDialog;
		private Context mContext;

		private LinearLayout mTitlePanel;
		private LinearLayout mContentPanel;
		private LinearLayout mButtonPanel;
		private ScrollView mMessagePanel;

		private ImageView mIconImageView;
		private TextView mTitleTextView;
		private TextView mMessageTextView;
		private ListView mListView;
		private Button mPositiveButton;
		private Button mNegativeButton;
		private Button mNeutralButton;

		private View mDividerLeftView;
		private View mDividerRightView;

		/**
		 * -1 means no custom row layout. Both ids must be non-negative for the custom-layout
		 * setItems overloads to take effect.
		 */
		private int mItemResourceId = -1;
		private int mItemTextViewId = -1;

		public Builder(Context con) {
			mContext = con;
		}

		/**
		 * A failed resource lookup leaves the icon null, which hides the icon view.
		 */
		public Builder setIcon(int ResId) {
			mIcon = getDrawable(mContext, ResId);
			return this;
		}

		public Builder setIcon(Drawable icon) {
			this.mIcon = icon;
			return this;
		}

		public Builder setTitle(int resId) {
			mTitleText = getText(mContext, resId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitleText = title;
			return this;
		}

		public Builder setMessage(int resId) {
			mMessageText = getText(mContext, resId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessageText = message;
			return this;
		}

		public Builder setContentView(View v) {
			mCustomView = v;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {

			mPositiveText = getText(mContext, resId);
			mPositiveButtonListener = listener;

			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {

			mPositiveText = text;
			mPositiveButtonListener = listener;

			return this;
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {

			mNegativeText = getText(mContext, resId);
			mNegativeButtonListener = listener;

			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {

			mNegativeText = text;
			mNegativeButtonListener = listener;

			return this;
		}

		public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {

			mNeutralText = getText(mContext, resId);
			mNeutralButtonListener = listener;

			return this;
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {

			mNeutralText = text;
			mNeutralButtonListener = listener;

			return this;
		}

		public Builder setItems(int itemsResId, DialogInterface.OnClickListener listener) {

			mItems = getTextArray(mContext, itemsResId);
			mItemListener = listener;

			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {

			mItems = items;
			mItemListener = listener;

			return this;
		}

		/**
		 * 自定义的列表样式
		 * 
		 * @param itemsResId
		 * @param itemLayout
		 *            列表项样式
		 * @param itemTextView
		 *            列表项中代表文本的view的id
		 * @param listener
		 * 
		 * @return
		 */
		public Builder setItems(int itemsResId, int itemLayout, int itemTextView,
				DialogInterface.OnClickListener listener) {

			mItems = getTextArray(mContext, itemsResId);
			mItemListener = listener;
			mItemResourceId = itemLayout;
			mItemTextViewId = itemTextView;

			return this;
		}

		/**
		 * 自定义的列表样式
		 * 
		 * @param items
		 * @param itemLayout
		 *            列表项样式
		 * @param itemTextView
		 *            列表项中代表文本的view的id
		 * @param listener
		 * 
		 * @return
		 */
		public Builder setItems(CharSequence[] items, int itemLayout, int itemTextView,
				DialogInterface.OnClickListener listener) {

			mItems = items;
			mItemListener = listener;
			mItemResourceId = itemLayout;
			mItemTextViewId = itemTextView;

			return this;
		}

		public Builder setSingleChoiceItems(int itemsResId, int checkedItem, DialogInterface.OnClickListener listener) {

			// Unlike setItems, this reads the array directly, so a bad id throws here instead of
			// being logged and turned into null.
			mItems = mContext.getResources().getTextArray(itemsResId);
			mItemListener = listener;
			mCheckedItemIndex = checkedItem;
			mIsSingleChoice = true;

			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {

			mItems = items;
			mItemListener = listener;
			mCheckedItemIndex = checkedItem;
			mIsSingleChoice = true;

			return this;
		}

		/**
		 * This overload sets the whole list adapter. It takes precedence over mItems in
		 * setupListView and gets no click wiring from the builder.
		 */
		public Builder setItems(ListAdapter adapter) {
			mSingleChoiceAdapter = adapter;
			return this;
		}

		public BrivezoAlertDialog create() {
			// setupCustomView runs after the other panel setups, so a custom view replaces
			// whatever the content panel held by then.
			mDialog = new BrivezoAlertDialog(mContext, DEFAULT_STYLE);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			View contentView = inflater.inflate(R.layout.lib_core_alert_dialog_default, null);

			// set title panel
			setupTitlePanel(contentView);

			// set content panel
			setupContentPanel(contentView);

			setupListView(contentView);

			// set button panel
			setupButtonPanel(contentView);

			setupCustomView(contentView);

			mDialog.setContentView(contentView);

			setupWindowParams();

			return mDialog;
		}

		private void setupWindowParams() {
			// window动画
			mDialog.setAnimStyle(DEFAULT_ANIMATION_STYLE);

			WindowManager wManager = mDialog.getWindow().getWindowManager();
			// Width is 85% of the display width; for example, a 1080 px display gives 918. Height
			// wraps the content.
			double width = wManager.getDefaultDisplay().getWidth() * 0.85;

			mDialog.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		}

		private void setupTitlePanel(View contentView) {
			mTitlePanel = (LinearLayout) contentView.findViewById(R.id.title_panel);
			mIconImageView = (ImageView) contentView.findViewById(R.id.icon);
			mTitleTextView = (TextView) contentView.findViewById(R.id.title);

			if (mIcon != null)
				mIconImageView.setImageDrawable(mIcon);
			else
				mIconImageView.setVisibility(View.GONE);

			// A null or empty title hides the title panel.
			if (!TextUtils.isEmpty(mTitleText)) {
				mTitleTextView.setText(mTitleText);
			} else {
				mTitlePanel.setVisibility(View.GONE);
			}

		}

		private void setupContentPanel(View contentView) {
			mContentPanel = (LinearLayout) contentView.findViewById(R.id.content_panel);
			mMessageTextView = (TextView) contentView.findViewById(R.id.message);
			mMessagePanel = (ScrollView) contentView.findViewById(R.id.message_panel);

			if (!TextUtils.isEmpty(mMessageText)) {
				mMessageTextView.setText(mMessageText);
			} else {
				// Without a message, only its scroll panel is hidden.
				mMessagePanel.setVisibility(View.GONE);
			}
		}

		private void setupListView(View contentView) {
			mListView = (ListView) contentView.findViewById(R.id.lv);
			// Wraps the user's listener: the dialog and the position are passed on, then an
			// ordinary list dismisses while a single-choice list stays open so the choice can
			// still be changed.
			IOnClickItemListener itemListener = null;
			if (mItemListener != null) {
				itemListener = new IOnClickItemListener() {
					@Override
					public void onClickItem(View v, int position) {
						mItemListener.onClick(mDialog, position);
						if (!mIsSingleChoice) {
							// 非单选项点击完毕后自动关闭，单选项点击的时候不关闭
							mDialog.dismiss();
						}
					}
				};
			}

			// The adapter is chosen in this order. A plain list uses the custom row layout when
			// both ids are set, otherwise the default row. A single-choice list is built with the
			// checked index. An adapter from setItems(ListAdapter) overrides all of these. With no
			// adapter, the list view is hidden.
			if (mItems != null && mItems.length > 0) {
				if (!mIsSingleChoice) {
					if (mItemResourceId >= 0 && mItemTextViewId >= 0) {
						mAdapter = new ItemAdapter<CharSequence>(mContext, mItems, mItemResourceId, mItemTextViewId,
								itemListener);
					} else {
						mAdapter = new ItemAdapter<CharSequence>(mContext, mItems, itemListener);
					}
				} else if (mSingleChoiceAdapter == null) {
					mAdapter = new ItemAdapter<CharSequence>(mContext, mItems, mCheckedItemIndex, true, itemListener);
				}
			}

			if (mSingleChoiceAdapter != null) {
				mAdapter = mSingleChoiceAdapter;
			}
			mListView.setAdapter(mAdapter);

			if (mAdapter == null) {
				mListView.setVisibility(View.GONE);
			}

		}

		private void setupButtonPanel(View contentView) {
			mPositiveButton = (Button) contentView.findViewById(R.id.btn_positive);
			mNegativeButton = (Button) contentView.findViewById(R.id.btn_negative);
			mNeutralButton = (Button) contentView.findViewById(R.id.btn_neutral);

			mDividerLeftView = contentView.findViewById(R.id.view_divider_left);
			mDividerRightView = contentView.findViewById(R.id.view_divider_right);

			mButtonPanel = (LinearLayout) contentView.findViewById(R.id.button_panel);
			boolean hasPositiveButton = false, hasNegativeButton = false, hasNeutralButton = false;

			// Each button shows only when its text is non-empty. A click calls its listener, if
			// any, and then dismisses the dialog in every case.
			if (!TextUtils.isEmpty(mPositiveText)) {
				hasPositiveButton = true;
				mPositiveButton.setText(mPositiveText);
				mPositiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPositiveButtonListener != null)
							mPositiveButtonListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
						mDialog.dismiss();
					}
				});
			} else {
				mPositiveButton.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mNegativeText)) {
				hasNegativeButton = true;
				mNegativeButton.setText(mNegativeText);
				mNegativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mNegativeButtonListener != null)
							mNegativeButtonListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
						mDialog.dismiss();
					}
				});
			} else {
				mNegativeButton.setVisibility(View.GONE);
			}

			// set neutral button
			if (!TextUtils.isEmpty(mNeutralText)) {
				hasNeutralButton = true;
				mNeutralButton.setText(mNeutralText);
				mNeutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mNeutralButtonListener != null)
							mNeutralButtonListener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);
						mDialog.dismiss();
					}
				});
			} else {
				mNeutralButton.setVisibility(View.GONE);
			}

			// 根据当前button的情况设置分割线的显示状态
			// 只有1个或者没有按钮则不需要显示分割线
			if (!hasNegativeButton) {
				// Without a negative button, the left divider hides, and the right one stays only
				// when both the neutral and the positive buttons exist.
				mDividerLeftView.setVisibility(View.GONE);
				if (!hasNeutralButton || !hasPositiveButton) {
					mDividerRightView.setVisibility(View.GONE);
				}

			} else { // 有negative按钮的情况
				// With a negative button, the right divider hides when exactly one of neutral and
				// positive exists, and both dividers hide when neither does; with all three
				// buttons, both dividers show.
				if (!(hasNeutralButton == hasPositiveButton)) {
					if (!hasNeutralButton || !hasPositiveButton) {
						mDividerRightView.setVisibility(View.GONE);
					}
				}

				if (!hasNeutralButton && !hasPositiveButton) {
					mDividerRightView.setVisibility(View.GONE);
					mDividerLeftView.setVisibility(View.GONE);
				}
			}

			// With no buttons at all, the whole panel is hidden.
			if (!hasPositiveButton && !hasNegativeButton && !hasNeutralButton) {
				mButtonPanel.setVisibility(View.GONE);
			}
		}

		private void setupCustomView(View contentView) {
			// Replaces every child of the content panel with the custom view at full width and
			// wrapped height.
			if (mCustomView != null) {
				mContentPanel.setVisibility(View.VISIBLE);
				mContentPanel.removeAllViews();
				mContentPanel.addView(mCustomView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		public BrivezoAlertDialog show() {

			// Each call builds a fresh dialog through create().
			mDialog = create();
			mDialog.show();

			return mDialog;
		}

		/**
		 * Lookup failures are logged and return null; null text later counts as empty, so the
		 * matching view is hidden.
		 */
		private CharSequence getText(Context con, int resId) {
			CharSequence title = null;
			try {
				if (con != null)
					title = con.getText(resId);
			} catch (Exception e) {
				Log.e("test", "getText exception: " + e.getMessage());
			}
			return title;
		}

		private CharSequence[] getTextArray(Context con, int resId) {
			CharSequence[] items = null;
			try {
				if (con != null)
					items = con.getResources().getTextArray(resId);

			} catch (Exception e) {
				Log.e("test", "getTextArray exception: " + e.getMessage());
			}
			return items;
		}

		public Drawable getDrawable(Context con, int resId) {
			Drawable item = null;
			try {
				if (con != null)
					item = con.getResources().getDrawable(resId);
			} catch (Exception e) {
				Log.e("test", "getDrawable exception: " + e.getMessage());
			}
			return item;
		}
	}

	/**
	 * Array-backed list adapter whose rows use either a default or a caller-given layout. In
	 * single-choice mode it shows a radio button that is checked at mCheckedItem.
	 */
	private static class ItemAdapter<T> extends BaseAdapter {

		private static final int DEFAULT_RESOURCE_ID = R.layout.lib_core_alert_dialog_list_item;
		private static final int DEFAULT_TEXTVIEW_ID = R.id.tv;
		private static final int DEFAULT_RADIO_BUTTON_ID = R.id.rbtn;

		private boolean mIsSingleChoice;
		private IOnClickItemListener mListener;
		/**
		 * -1 means no row is checked; each click updates it.
		 */
		private int mCheckedItem = -1;
		private int mLayoutResourceId = DEFAULT_RESOURCE_ID;
		private int mTextViewResourceId = DEFAULT_TEXTVIEW_ID;
		private int mRadioButtonResourceId = DEFAULT_RADIO_BUTTON_ID;
		private Context mContext;
		private T[] mItems;

		public ItemAdapter(Context context, T[] objects, int resource, int textViewResourceId,
				IOnClickItemListener listener) {
			this.mContext = context;
			this.mLayoutResourceId = resource;
			this.mTextViewResourceId = textViewResourceId;
			mItems = objects;
			mIsSingleChoice = false;
			mListener = listener;
		}

		/**
		 * The single-choice constructor keeps the default row layout and ids.
		 */
		public ItemAdapter(Context context, T[] objects, int checkedItem, boolean isSingleChoice,
				IOnClickItemListener listener) {
			this.mContext = context;
			mItems = objects;
			this.mCheckedItem = checkedItem;
			this.mIsSingleChoice = isSingleChoice;
			mListener = listener;
		}

		public ItemAdapter(Context context, T[] objects, IOnClickItemListener listener) {
			this(context, objects, DEFAULT_RESOURCE_ID, DEFAULT_TEXTVIEW_ID, listener);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems == null ? null : mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// When no recycled view is given, a row is inflated without a parent.
				convertView = LayoutInflater.from(mContext).inflate(mLayoutResourceId, null);
			}

			TextView textView = (TextView) convertView.findViewById(mTextViewResourceId);
			textView.setText(mItems[position].toString());

			// Rows without a radio view, such as those from a custom layout, skip the choice
			// marker; in a plain list the radio is hidden.
			View radio = convertView.findViewById(mRadioButtonResourceId);
			if (radio != null) {
				// 设置单选项
				if (!mIsSingleChoice) {
					radio.setVisibility(View.GONE);
				} else {
					radio.setVisibility(View.VISIBLE);
					if (radio instanceof RadioButton) {
						if (mCheckedItem == position) {
							((RadioButton) radio).setChecked(true);
						} else {
							((RadioButton) radio).setChecked(false);
						}
					}
				}
			}

			// 放大点击区域
			View rootView = convertView.findViewById(R.id.lay_root);
			// The same listener goes on the root, text and radio views, each tagged with the
			// position, so a click anywhere in the row selects it. The tags are rewritten on every
			// bind because recycled views move between positions.
			if (rootView != null) {
				rootView.setTag(position);
				rootView.setOnClickListener(mItemListener);
			}
			textView.setTag(position);
			textView.setOnClickListener(mItemListener);
			if (radio != null) {
				radio.setTag(position);
				radio.setOnClickListener(mItemListener);
			}

			return convertView;
		}

		/**
		 * Marks the clicked row as checked and redraws the list so the radio buttons match, then
		 * notifies the builder's listener, which may dismiss the dialog.
		 */
		private View.OnClickListener mItemListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				mCheckedItem = position;
				// 刷新当前选中条目
				notifyDataSetChanged();

				if (mListener != null)
					mListener.onClickItem(v, position);
			}
		};
	}

	/**
	 * Callback from ItemAdapter rows to the Builder, carrying the clicked view and its position.
	 */
	public interface IOnClickItemListener {
		public void onClickItem(View v, int position);
	}
}
