/*
 * A compound search box that reads its styled attributes into fields, then inflates a layout
 * holding a ClearableEditText and a Button, configures both from those fields and adds the layout
 * to this FrameLayout. Each edit goes from afterTextChanged to onChanged. onChanged shows the
 * button as a search action while text is present, hides it when the field is empty, and then
 * reports the text. Submits come from the button or from the keyboard action, and the empty-text
 * button path cancels; each of these reaches the single IOnSearchChangeListener if one is set. The
 * keyboard action only takes effect after setIOnSearchChangeListener has been called.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.framework.R;
import com.brivezo.util.TextUtil;

/**
 * 搜索布局
 */
public class SearchBar extends FrameLayout implements TextView.OnEditorActionListener,
		View.OnClickListener, TextWatcher {

	private ClearableEditText edtSearch;
	private Button btnSearch;

	private IOnSearchChangeListener mSearchChangeListener;/* 搜索监听 */

	/* 用户设置的文本大小 */
	private int textSize;
	/* 用户设置的文本提示 */
	private String hint;
	/* 用户设置的提示颜色 */
	private int hintColor;
	/* 用户设置的文本颜色 */
	private int textColor;

	private Drawable searchDrawable;
	private int searchDrawableWidth;
	private int searchDrawableHeight;

	private Drawable clearButton;// 清除按钮图片
	private Drawable searchButtonBackground;// 搜索按钮背景
	private int searchButtonTextColor;// 搜索按钮文本颜色
	
	private Drawable searchEditBackground;// 搜索框背景

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initTypedArray must run before initView, because initView reads every styled field; in the
	 * other order the views would be set up from zeros and nulls.
	 */
	public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initTypedArray(context, attrs);
		initView();
	}

	private void initTypedArray(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SearchBar);
		// -1 marks an unset size; initView uses the value only when it is above zero and otherwise
		// falls back to the lib_core_search_bar_tsize dimension, both in pixels.
		textSize = a.getDimensionPixelSize(R.styleable.SearchBar_searchTextSize, -1);
		hint = a.getString(R.styleable.SearchBar_searchHint);
		hintColor = a.getColor(R.styleable.SearchBar_searchHintColor,
				context.getResources().getColor(R.color.gray));
		textColor = a.getColor(R.styleable.SearchBar_searchTextColor,
				context.getResources().getColor(R.color.black));
		
		searchDrawable = a.getDrawable(R.styleable.SearchBar_searchDrawable);
		// -1 again means unset; the icon uses these only when both are positive, otherwise its
		// intrinsic size.
		searchDrawableWidth = a.getDimensionPixelSize(R.styleable.SearchBar_searchDrawableWidth, -1);
		searchDrawableHeight = a.getDimensionPixelSize(R.styleable.SearchBar_searchDrawableHeight, -1);
		
		clearButton = a.getDrawable(R.styleable.SearchBar_searchClearButton);
		
		searchButtonBackground = a.getDrawable(R.styleable.SearchBar_searchButtonBackground);
		searchButtonTextColor = a.getColor(R.styleable.SearchBar_searchButtonTextColor,
				context.getResources().getColor(R.color.black));
		
		searchEditBackground = a.getDrawable(R.styleable.SearchBar_searchEditBackground);
		// Recycled only after every attribute has been read; the array must not be touched after
		// this.
		a.recycle();
	}

	private void initView() {
		// Inflating with a null root means the layout root's own layout attributes are not
		// applied, and addView at the end gives it this FrameLayout's default parameters.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.lib_core_search_bar, null);
		edtSearch = (ClearableEditText) view
				.findViewById(R.id.lib_core_edt_search);
		edtSearch.addTextChangedListener(this);
		edtSearch.setHintTextColor(hintColor);
		edtSearch.setTextColor(textColor);

		if (textSize > 0) {
			edtSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		} else {
			int tsize = getResources().getDimensionPixelSize(R.dimen.lib_core_search_bar_tsize);
			edtSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
		}

		// A missing or empty styled hint falls back to the search_bar_hint string.
		String tHint;
		if (TextUtils.isEmpty(hint))
			tHint = TextUtil.getString(getContext(), R.string.search_bar_hint);
		else
			tHint = hint;
		
		// Bounds must be set before the drawable goes into the ImageSpan, because the span sizes
		// and draws the image from those bounds.
		if (searchDrawable != null) {
			if(searchDrawableWidth > 0 && searchDrawableHeight > 0)
				searchDrawable.setBounds(0, 0, searchDrawableWidth, searchDrawableHeight);
			else
				searchDrawable.setBounds(0, 0, searchDrawable.getIntrinsicWidth(), searchDrawable.getIntrinsicHeight());
			
			// 用图片替换提示文本前的占位符
			String imageString = "$";
			// For a hint of "Search" this builds "$  Search". The span below covers only index 0
			// to 1, so the "$" is drawn as the icon and the two spaces separate it from the text.
			SpannableString builder = new SpannableString(imageString + "  " + tHint);
			ImageSpan imageSpan = new ImageSpan(searchDrawable, ImageSpan.ALIGN_BOTTOM);
			builder.setSpan(imageSpan, 0, imageString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			edtSearch.setHint(builder);
		} else {
			edtSearch.setHint(tHint);
		}
		
		if(searchEditBackground != null){
			edtSearch.setBackgroundDrawable(searchEditBackground);
		}else{
			// Without a styled background, the edit text gets the transparent colour resource, so
			// whatever is behind the bar shows through.
			edtSearch.setBackgroundResource(R.color.transparent);
		}
		
		if(clearButton != null){
			edtSearch.setClearButton(clearButton);
		}
		btnSearch = (Button) view.findViewById(R.id.lib_core_btn_search);
		// Hidden at first because the field starts empty; onChanged shows it once text is typed.
		btnSearch.setVisibility(GONE);
		btnSearch.setOnClickListener(this);
		if(searchButtonBackground != null){
			btnSearch.setBackgroundDrawable(searchButtonBackground);
		}
		btnSearch.setTextColor(searchButtonTextColor);
		
		addView(view);
	}

	@Override
	public void onClick(View view) {
		// Non-empty text submits the current text. Empty text takes the cancel path, which clears
		// focus, hides the button and calls onSearchCancel.
		if (view.getId() == R.id.lib_core_btn_search) {
			if (edtSearch.length() > 0) {
				if (mSearchChangeListener != null) {
					mSearchChangeListener.onSearchSubmit(edtSearch.getText()
							.toString());
				}
			} else {
				edtSearch.clearFocus();
				btnSearch.setVisibility(View.GONE);

				if (mSearchChangeListener != null) {
					mSearchChangeListener.onSearchCancel();
				}
			}
		}
	}

	/**
	 * Replaces the hint with plain text, so an icon span built in initView is dropped. Both
	 * overloads also update the stored hint field.
	 */
	public void setHintText(String hint) {
		this.hint = hint;
		if (edtSearch != null)
			edtSearch.setHint(hint);
	}

	public void setHintText(int id) {
		this.hint = TextUtil.getString(getContext(), id);
		if (edtSearch != null)
			edtSearch.setHint(hint);
	}

	@Override
	public void setFocusable(boolean focusable) {
		// Focusability goes to the inner edit text rather than to this layout, since super is not
		// called; touch-mode focus follows the same flag.
		edtSearch.setFocusable(focusable);
		edtSearch.setFocusableInTouchMode(focusable);
	}

	public EditText getSearchEditText() {
		return edtSearch;
	}

	/**
	 * 点击edittext的搜索按钮
	 * 
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every editor action, whatever its actionId or key event, submits the current text and is
		// reported as handled by returning true.
		if (mSearchChangeListener != null) {
			mSearchChangeListener.onSearchSubmit(edtSearch.getText().toString());
		}

		return true;
	}

	/**
	 * The button follows the field length: with text it gets the search label and becomes visible;
	 * when empty it gets the cancel label but is hidden. The listener is told the new text either
	 * way.
	 */
	public void onChanged(String text) {
		if (edtSearch.length() > 0) {
			btnSearch.setText(R.string.search_bar_action_search);
			btnSearch.setVisibility(View.VISIBLE);
			edtSearch.forceRedraw();
		} else {
			btnSearch.setText(R.string.search_bar_action_cancel);
			btnSearch.setVisibility(View.GONE);
			edtSearch.forceRedraw();
		}

		if (mSearchChangeListener != null) {
			mSearchChangeListener.onSearchChanged(text.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		onChanged(s.toString());
	}

	/**
	 * Cancel comes from the button when the field is empty, changed comes after every edit, and
	 * submit comes from the button or from the keyboard action.
	 */
	public interface IOnSearchChangeListener {
		public void onSearchCancel();

		public void onSearchChanged(String text);

		public void onSearchSubmit(String text);
	}

	public void setIOnSearchChangeListener(
			IOnSearchChangeListener mSearchChangeListener) {
		this.mSearchChangeListener = mSearchChangeListener;
		// The editor action listener is attached only here, so keyboard submits are ignored until
		// a listener is set. Passing null still attaches it, and onEditorAction then just returns
		// true.
		edtSearch.setOnEditorActionListener(this);
	}
	
}
