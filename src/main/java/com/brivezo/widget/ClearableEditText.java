/*
 * Edit text that, while focused and not empty, paints a clear button at its right edge and, for
 * password inputs, a show or hide toggle to the left of it, directly in onDraw. initClearButton
 * computes the button rectangles from the view size and the original right padding. onDraw
 * recomputes them when they are still empty or forceRedraw was called, then widens the right
 * padding so the text stays clear of the buttons. onTouchEvent records on ACTION_DOWN which area
 * was hit and acts on ACTION_UP, either clearing the text or toggling the transformation method.
 * Losing focus hides the buttons and masks the password again.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brivezo.framework.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClearableEditText extends EditText {

	private Drawable mClearButton;
	/**
	 * Set on ACTION_DOWN when the press starts in the clear or toggle area; consumed on ACTION_UP
	 * and reset on ACTION_CANCEL.
	 */
	private AtomicBoolean clickedClear = new AtomicBoolean();
	private AtomicBoolean cleckedPasswd = new AtomicBoolean();
	private Rect drawRect = new Rect();
	private Rect clearRect = new Rect();
	private Rect passwdDrawRect = new Rect();
	private Rect passwdClickRect = new Rect();
	/**
	 * -1 means the original right padding is not yet captured. It is captured once, before
	 * changePadding enlarges the padding, so later layouts measure from the original value.
	 */
	private int initPaddingRight = -1;
	/**
	 * true while the password is masked, which is the starting state.
	 */
	private boolean isHidden = true;
	private boolean forceRedraw;
	private boolean canShowClear;
	private boolean isPasswdInput;
	private Drawable passwdShowButton;
	private Drawable passwdHideButton;

	/**
	 * Without attributes, password mode is off and the toggle drawables stay null.
	 */
	public ClearableEditText(Context context) {
		super(context);
		mClearButton = getResources().getDrawable(
				R.drawable.lib_core_edit_text_clear_button);
		isPasswdInput = false;
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(context, attrs);
	}

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(context, attrs);
	}

	private void initAttr(Context context, AttributeSet attrs) {
		// Defaults come from the clearableEditTextStyle theme attribute.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ClearableEditText,
				R.attr.clearableEditTextStyle, 0);
		mClearButton = array.getDrawable(
				R.styleable.ClearableEditText_clearButton);
		isPasswdInput = array.getBoolean(
				R.styleable.ClearableEditText_passwdInput,false);
		if (mClearButton == null) {
			mClearButton = getResources().getDrawable(R.drawable.lib_core_edit_text_clear_button);
		}
		// The toggle drawables are loaded only for password inputs, and other code reads them only
		// when isPasswdInput is true.
		if(isPasswdInput) {
			passwdShowButton = array.getDrawable(
					R.styleable.ClearableEditText_passwdShowButton);
			passwdHideButton = array.getDrawable(
					R.styleable.ClearableEditText_passwdHideButton);
			if (passwdShowButton == null) {
				passwdShowButton = getResources().getDrawable(R.drawable.lib_core_edit_text_showpasswd_button);
			}
			if (passwdHideButton == null) {
				passwdHideButton = getResources().getDrawable(R.drawable.lib_core_edit_text_hidepasswd_button);
			}
		}
		array.recycle();
	}

	// 设置清理按钮
	public void setClearButton(int resid) {
		mClearButton = getResources().getDrawable(resid);
		invalidate();
	}

	public void setClearButton(Drawable clearButton) {
		mClearButton = clearButton;
		invalidate();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The buttons show only while the view has focus.
        this.canShowClear = focused;
		if (!focused) {
			toHiddenPasswd();
		}
		invalidate();
	}

	public void toHiddenPasswd() {
		if(!this.isHidden) {
			performClickedPasswd();
		}
	}

	/**
	 * Makes the next onDraw recompute the button rectangles.
	 */
	void forceRedraw() {
		this.forceRedraw = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An empty rectangle means the size was not known yet, because width and height are zero
		// before layout.
		if (this.forceRedraw || drawRect.width() <= 0 || drawRect.height() <= 0) {
			initClearButton();
			this.forceRedraw = false;
		}
		changePadding();
		if (canShowClear && getText().length() > 0) {
			// Adding the scroll offset keeps the buttons at the visible right edge while the text
			// scrolls horizontally.
			int scrollX = getScrollX();
			mClearButton.setBounds(drawRect.left + scrollX, drawRect.top,
					drawRect.right + scrollX, drawRect.bottom);
			mClearButton.draw(canvas);
			if (isPasswdInput) {
				Rect rect = new Rect(passwdDrawRect.left + scrollX,
						passwdDrawRect.top,
						passwdDrawRect.right + scrollX,
						passwdDrawRect.bottom);
				passwdShowButton.setBounds(rect);
				passwdHideButton.setBounds(rect);
				if (!isHidden) {
					passwdShowButton.draw(canvas);
				} else {
					passwdHideButton.draw(canvas);
				}
			}
		}
		// The text is drawn after the buttons, on top of them.
		super.onDraw(canvas);
	}


	private void changePadding() {
		// Padding grows only while there is text; once the text is empty it stays at the last
		// value set.
		if (length() > 0) {
			int dp6 = dp2px(6);
			// At least 6dp. Example: original padding 0, density 2 and a clear button 48 wide give
			// 12 + 48 + 12 = 72. Password mode adds the toggle width and uses a 36px gap instead.
			int paddingRight = initPaddingRight < dp6 ? dp6 : initPaddingRight;
			if (isPasswdInput) {
				paddingRight = paddingRight + drawRect.width()
						+ passwdDrawRect.width() + dp6 * 3;
			} else {
				paddingRight = paddingRight + drawRect.width() + dp6;
			}
			setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
		}
	}

	private void initClearButton() {
		int dp6 = dp2px(6);
		int dp12 = dp6 << 1;
		int width = getWidth();
		int height = getHeight();
		int buttonWidth = mClearButton.getIntrinsicWidth();
		int buttonHeight = mClearButton.getIntrinsicHeight();
		// 计算适合宽高
		int drawWidth = buttonWidth;
		// Scale to keep the aspect ratio, with the height capped at the view height minus 12dp.
		// Example: a 48x48 icon, view height 40 and density 2 give a cap of 16, so the icon is
		// drawn 16x16.
		int drawHeight = (drawWidth * buttonHeight) / buttonWidth;
		if (drawHeight > height - dp12) {
			drawHeight = height - dp12;
			drawWidth = (drawHeight * buttonWidth) / buttonHeight;
		}

		if (initPaddingRight == -1) {
			initPaddingRight = getPaddingRight();
		}
		int left = width
				- (initPaddingRight < dp6 ? dp6 : initPaddingRight)
				- drawWidth;
		int top = (height - drawHeight) / 2;
		drawRect.set(left, top, left + drawWidth, top + drawHeight);
		// The clear hit area spans the full height, from 6dp left of the icon to the right edge.
		clearRect.set(left - dp6, 0, width, height);
		if (isPasswdInput) {
			int passwdButtonWidth = passwdShowButton.getIntrinsicWidth();
			int passwdButtonHeight = passwdShowButton.getIntrinsicHeight();
			int drawPasswdWidth = passwdButtonWidth;
			// This works out to the intrinsic height, so the toggle is drawn unscaled.
			int drawPasswdHeight = (drawPasswdWidth * passwdButtonHeight) / drawPasswdWidth;

			// The toggle sits 12dp to the left of the clear button.
			int l = drawRect.left - drawPasswdWidth - dp12;
			int t = (height - drawPasswdHeight) / 2;
			int r = l + drawPasswdWidth;
			int b = t + drawPasswdHeight;
			Rect rect = new Rect(l, t, r, b);
			passwdDrawRect.set(rect);
			passwdClickRect.set(l, 0, width - drawRect.left, height);
		}
	}

	private int dp2px(int dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps are handled only while focused, so the tap that gives focus does not clear the
		// text.
		if (isFocused()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				clickedClear.set(clearRect.contains(x, y));
				cleckedPasswd.set(passwdDrawRect.contains(x, y));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (clickedClear.get()) {
					performClickedClear();
					clickedClear.set(false);
				}
				if (cleckedPasswd.get()) {
					cleckedPasswd.set(false);
					performClickedPasswd();
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				clickedClear.set(false);
				cleckedPasswd.set(false);
			}
		}
		// Events always go on to the superclass so that cursor and keyboard handling still work.
		return super.onTouchEvent(event);
	}

	private void performClickedClear() {
		// The text becomes empty, so the next draw hides the buttons.
		setText("");
	}

	private void performClickedPasswd() {
		if(isPasswdInput) {
			// Switches between plain display and masked display.
			if (isHidden) {
				setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			isHidden = !isHidden;
			postInvalidate();
			// Moves the caret to the end of the text after the switch.
			CharSequence charSequence = getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
		}
	}
}
