/*
 * Bottom sheet offering male, female and cancel; a gender choice is reported to the optional
 * listener as a boolean, and then the dialog closes. onCreate wires all three buttons, sizes the
 * window to the display width and anchors it to the bottom of the screen.
 */
package com.beldador.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.beldador.android.R;

/**
 * 选择性别
 */
public class ChooseSexDialog extends Dialog implements OnClickListener {
	private Context mContext;

	private IOnChooseGenderListener mOnChooseGenderListener;

	public ChooseSexDialog(Context context) {
		super(context, R.style.Style_Dialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.dialog_choose_sex, null);
		view.findViewById(R.id.btn_male).setOnClickListener(this);
		view.findViewById(R.id.btn_female).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// 设置窗口宽度为手机宽度
		WindowManager wManager = getWindow().getWindowManager();
		// getSize fills outSize with the display size in pixels; only x is used, and height stays
		// wrap-content.
		Point outSize = new Point();
		wManager.getDefaultDisplay().getSize(outSize);
		getWindow().setLayout(outSize.x, WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置出现动画
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
		// 显示在最底部
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_male:
			if (mOnChooseGenderListener != null) {
				// Male maps to true and female to false; cancel and an outside touch report
				// nothing.
				mOnChooseGenderListener.onChooseGender(true);
			}
			// Dismiss runs whether or not a listener is set.
			dismiss();
			break;
		case R.id.btn_female:
			if (mOnChooseGenderListener != null) {
				mOnChooseGenderListener.onChooseGender(false);
			}
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public void setIOnChooseGenderListener(IOnChooseGenderListener listener) {
		this.mOnChooseGenderListener = listener;
	}

	public interface IOnChooseGenderListener {
		/**
		 * 性别被选中
		 * @param isMale 是否为男
		 */
		void onChooseGender(boolean isMale);
	}

}
