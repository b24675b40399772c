/*
 * Builds and applies the background of the flat widgets from FlatWidget attributes read from XML
 * or a style resource. It keeps fill, pressed, stroke, disabled and loading colors plus corner
 * radius and stroke width, and each refresh wraps rounded GradientDrawables in a StateListDrawable
 * set on the view. Every setter changes its fields and calls refresh, so the view is redrawn at
 * once. Colors not given are derived from the fill in HSV, and the loading state swaps in process
 * colors.
 */
package com.brivezo.widget.flat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.framework.R;

/**
 * 用于代理FlatView的相关操作
 */
public class FlatWidgetProxy {
	private static final int DEFAULT_COLOR = 0;
	private static final int DEFAULT_SHADOW_COLOR = 0;
	private static final int DEFAULT_CONNER_RADIUS = 0;
	
	// spec. 0 normal, 1 loading.
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PROGRESS = 1;
	
	private int defStyle;
	private View mProxyView;
	
	private int mState;
	
	private int mColor;
	private int mShadowColor;
	
	// 背景色为selector[例如，button和ImageButton]则为true，否则为false[例如，TextView和EditText]
	private boolean isSelectorEnabled = true;
	
	/**
	 * When false, refresh derives the pressed fill from mColor instead of keeping mShadowColor.
	 */
	private boolean isShadowColorDefined = false;
	private boolean isShadowStrokeColorDefined = false;
	
	private int mCornerRadius;
	
	private int mStrokeWidth;
	private int mStrokeColor;
	private int mStrokeShadowColor;
	private boolean mStrokeEnabled = true;
	private int mUnableColor;
	private int mUnableStrokeColor;
	private boolean isDefinedUnableColor = false;
	
	// 正在加载的显示颜色
	private int mProcessColor;
	private int mProcessStrokeColor;
	/**
	 * True only when both process colors are set; with just one set and the selector on, refresh
	 * derives the other.
	 */
	private boolean isDefinedProcessColor = false;
	private boolean isDefinedProcessFill = false;
	private boolean isDefinedProcessStroke = false;

	FlatWidgetProxy(View view, Context context, AttributeSet attr, int defStyle, boolean isSelectorEnabled) {
		this.mProxyView = view;
		this.defStyle = defStyle;
		this.isSelectorEnabled = isSelectorEnabled;
		// 默认值的修改需要对应修改parseAttrs函数中的默认值-defaultColor
		mColor = DEFAULT_COLOR;
		mShadowColor = DEFAULT_SHADOW_COLOR;
		mCornerRadius = DEFAULT_CONNER_RADIUS;
		parseAttrs(context, attr, defStyle);
	}

	private void parseAttrs(final Context context, final AttributeSet attrs, int defStyle) {
		final TypedArray a;
		// Without an AttributeSet, attributes come straight from the style resource defStyle, as
		// setStyle needs.
		if(attrs != null){
			a = context.obtainStyledAttributes(attrs, R.styleable.FlatWidget, defStyle, 0);
		}else{
			a = context.obtainStyledAttributes(defStyle, R.styleable.FlatWidget);
		}
		if(a != null){
			// The selector flag changes only if the attribute exists, so the widget's own default
			// stays otherwise.
			if(a.hasValue(R.styleable.FlatWidget_flatSelectorEnabled))
				this.isSelectorEnabled = a.getBoolean(R.styleable.FlatWidget_flatSelectorEnabled, this.isSelectorEnabled);
			
			mCornerRadius = a.getDimensionPixelSize(R.styleable.FlatWidget_flatCornerRadius, DEFAULT_CONNER_RADIUS);

			mColor = a.getColor(R.styleable.FlatWidget_flatColor, DEFAULT_COLOR);
			mShadowColor = a.getColor(R.styleable.FlatWidget_flatShadowColor, DEFAULT_SHADOW_COLOR);
			isShadowColorDefined = a.hasValue(R.styleable.FlatWidget_flatShadowColor);

			mStrokeWidth = a.getDimensionPixelSize(R.styleable.FlatWidget_flatBorderWidth, 0);
			// Stroke colors default to the fill and pressed fill parsed just above, so with none
			// given the stroke matches the fill.
			mStrokeColor = a.getColor(R.styleable.FlatWidget_flatBorderColor, mColor);
			mStrokeShadowColor = a.getColor(R.styleable.FlatWidget_flatBorderShadowColor, mShadowColor);
			isShadowStrokeColorDefined = a.hasValue(R.styleable.FlatWidget_flatBorderShadowColor);
			
			mUnableColor = a.getColor(R.styleable.FlatWidget_flatUnableColor, 0);
			mUnableStrokeColor = a.getColor(R.styleable.FlatWidget_flatUnableBorderColor, 0);
			isDefinedUnableColor = a.hasValue(R.styleable.FlatWidget_flatUnableColor) ||
					a.hasValue(R.styleable.FlatWidget_flatUnableBorderColor);
			
			mProcessColor = a.getColor(R.styleable.FlatWidget_flatProcessColor, -1);
			mProcessStrokeColor = a.getColor(R.styleable.FlatWidget_flatProcessBorderColor, -1);
			// The two flags below let refresh keep whichever single process color was given.
			isDefinedProcessColor = a.hasValue(R.styleable.FlatWidget_flatProcessColor) &&
					a.hasValue(R.styleable.FlatWidget_flatProcessBorderColor);
			isDefinedProcessFill = a.hasValue(R.styleable.FlatWidget_flatProcessColor);
			isDefinedProcessStroke = a.hasValue(R.styleable.FlatWidget_flatProcessBorderColor);
			
			a.recycle();
		}
	}

	void refresh() {
		StateListDrawable backgroundCompat;
		// Loading state: the process entries give pressed and unpressed the same colors, so
		// touching shows no change.
		if(mState == STATE_PROGRESS){
			if(isSelectorEnabled){
				if(!isDefinedProcessColor){
					// Process colors are the fill made 20% brighter in HSV value at half its
					// alpha; for an opaque fill, alpha 255 becomes 127, and fill and stroke both
					// get this color.
					float[] hsvTmp = new float[3];
					Color.colorToHSV(mColor, hsvTmp);
					hsvTmp[2] *= 1.2f;
					int alpha = (int)(Color.alpha(mColor) * 0.5);
					if(alpha > 255) alpha = 255;
					if(!isDefinedProcessFill)
						mProcessColor = Color.HSVToColor(alpha, hsvTmp);
					if(!isDefinedProcessStroke)
						mProcessStrokeColor = Color.HSVToColor(alpha, hsvTmp);
				}
			}else{
				// With the selector off, loading looks like the normal fill and stroke, replacing
				// any parsed process colors.
				mProcessColor = mColor;
				mProcessStrokeColor = mStrokeColor;
			}
			backgroundCompat = new StateListDrawable();

			// setup process drawable.
			if(!isDefinedUnableColor){
				backgroundCompat.addState(new int[]{-android.R.attr.state_pressed}, 
						createDrawable(mCornerRadius, mProcessColor, mProcessStrokeColor));
				backgroundCompat.addState(new int[]{android.R.attr.state_pressed}, 
						createDrawable(mCornerRadius, mProcessColor, mProcessStrokeColor));
			}
			setBackgroundCompat(backgroundCompat);
		}else{
			
			if(isSelectorEnabled){
				if(!isShadowColorDefined){
					// The pressed fill is the fill at 80% HSV value and 1.5 times its alpha,
					// capped at 255; alpha 100 becomes 150, alpha 255 stays 255.
					float[] hsvTmp = new float[3];
					Color.colorToHSV(mColor, hsvTmp);
					hsvTmp[2] *= 0.8f;
					int alpha = (int)(Color.alpha(mColor) * 1.5);
					if(alpha > 255) alpha = 255;
					mShadowColor = Color.HSVToColor(alpha, hsvTmp);
				}
				if(!isShadowStrokeColorDefined){
					mStrokeShadowColor = mShadowColor;
				}
			}else{
				// With the selector off, pressed uses the same fill and stroke as normal.
				mShadowColor = mColor;
				mStrokeShadowColor = mStrokeColor;
			}
			backgroundCompat = new StateListDrawable();

			// setup normal drawable.
			if(!isDefinedUnableColor){

				backgroundCompat.addState(new int[]{-android.R.attr.state_pressed}, createDrawable(mCornerRadius, mColor, mStrokeColor));
				backgroundCompat.addState(new int[]{android.R.attr.state_pressed}, createDrawable(mCornerRadius, mShadowColor, mStrokeShadowColor));

			}else{

				// Pressed-and-enabled is added first because a StateListDrawable uses the first
				// matching entry; the last entry then catches any state without state_enabled.
				backgroundCompat.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
						createDrawable(mCornerRadius, mShadowColor, mStrokeShadowColor));
				backgroundCompat.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled},
						createDrawable(mCornerRadius, mColor, mStrokeColor));
				backgroundCompat.addState(new int[]{-android.R.attr.state_enabled},
						createDrawable(mCornerRadius, mUnableColor, mUnableStrokeColor));

			}
			setBackgroundCompat(backgroundCompat);
		}
	}

	/**
	 * 设置背景作为drawable，并不改变原来的padding设置
	 * @param p
	 */
	@SuppressLint("NewApi") public void setBackgroundCompat(Drawable p) {
		if(mProxyView != null){
			// Setting a background can replace the view's padding with the drawable's, so the four
			// values are read first and restored after.
			final int pl = mProxyView.getPaddingLeft();
			final int pt = mProxyView.getPaddingTop();
			final int pr = mProxyView.getPaddingRight();
			final int pb = mProxyView.getPaddingBottom();
			if(Build.VERSION.SDK_INT >= 16){

				mProxyView.setBackground(p);

			}else{

				mProxyView.setBackgroundDrawable(p);

			}
			mProxyView.setPadding(pl, pt, pr, pb);
		}
	}

	/**
	 * 创建形状
	 * @param radius
	 * @param color
	 * @param strokeColor
	 */
	private GradientDrawable createDrawable(int radius, int color, int strokeColor) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(color);
		gradientDrawable.setCornerRadius(radius);
		// A stroke is drawn only with a positive width and while strokes are enabled, so
		// setStrokeEnabled(false) hides it without losing the width.
		if (mStrokeWidth > 0 && mStrokeEnabled)
			gradientDrawable.setStroke(mStrokeWidth, strokeColor);
		return gradientDrawable;
	}

	/**
	 * One color sets the fill and clears the pressed flag so refresh derives the pressed fill; two
	 * set both; extra colors are ignored, and null or empty input only redraws.
	 */
	void setSelectorColors(final int... colors) {
		if(colors != null && colors.length > 0){
			mColor = colors[0];
			isShadowColorDefined = colors.length > 1 ? true : false;
			if(isShadowColorDefined)
				mShadowColor = colors[1];
		}
		refresh();
	}

	/**
	 * Same rule for strokes: with one color and the selector on, refresh makes the pressed stroke
	 * follow the pressed fill.
	 */
	void setStrokeColors(final int... strokeColors) {
		if(strokeColors != null && strokeColors.length > 0){
			mStrokeColor = strokeColors[0];
			isShadowStrokeColorDefined = strokeColors.length > 1 ? true : false;
			if(isShadowStrokeColorDefined)
				mStrokeShadowColor = strokeColors[1];
		}
		refresh();
	}
	
	void setStroke(final int strokeWidth, final int... strokeColors) {
		this.mStrokeWidth = strokeWidth;
		if(strokeColors != null && strokeColors.length > 0){
			mStrokeColor = strokeColors[0];
			isShadowStrokeColorDefined = strokeColors.length > 1 ? true : false;
			if(isShadowStrokeColorDefined)
				mStrokeShadowColor = strokeColors[1];
		}
		refresh();
	}

	void setCornerRadius(final int cornerRadius) {
		this.mCornerRadius = cornerRadius;
		refresh();
	}

	void setStrokeEnabled(boolean enabled) {
		this.mStrokeEnabled = enabled;
		refresh();
	}

	/**
	 * 设置样式
	 * @param styleId 样式资源id
	 */
	void setStyle(int styleId){
		// Reparsing replaces the colors, radius and stroke width set earlier through setters with
		// the style's values; a repeat of the current id is skipped.
		if(this.defStyle != styleId){
			parseAttrs(mProxyView.getContext(), null, styleId);
			refresh();
			this.defStyle = styleId;
			mProxyView.invalidate();
		}
	}
	
	/**
	 * 显示为正在加载状态.
	 */
	public void onLoadingState(){
		mState = STATE_PROGRESS;
		refresh();
	}
	
	/**
	 * 显示为加载完毕状态.
	 */
	public void onCompleteState(){
		mState = STATE_NORMAL;
		refresh();
	}
	
}
