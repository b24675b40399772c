/*
 * Bottom sheet offering camera, photo library or cancel; the chosen source is forwarded to the
 * supplied ImagePicker, and the dialog closes either way. The picker is fixed at construction and
 * may be null, in which case a choice only closes the dialog. create just wraps the constructor.
 */
package com.beldador.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.brivezo.cropper.ImagePicker;
import com.beldador.android.R;

public class PickImageDialog extends Dialog implements OnClickListener {
	private Context mContext;
	
	private final ImagePicker mImagePicker;
	
	public PickImageDialog(Context context, ImagePicker picker) {
		super(context, R.style.Style_Dialog);
		this.mContext = context;
		this.mImagePicker = picker;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.dialog_pick_image, null);
		
		view.findViewById(R.id.btn_pick_from_camera).setOnClickListener(this);
		view.findViewById(R.id.btn_pick_from_photos).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		setContentView(view);
		setCancelable(true);
		setCanceledOnTouchOutside(true);//触摸Dialog以外是否取消
		// Width uses MATCH_PARENT here rather than a width read from the display.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
		//显示在最底部
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		
		case R.id.btn_pick_from_camera://照相获取
			if (mImagePicker != null) {
				// Dismiss follows the picker call, so the pick starts while the dialog is still
				// showing.
				mImagePicker.pickFromCamera();
			}
			dismiss();
			break;
			
		case R.id.btn_pick_from_photos://手机中获取
			if (mImagePicker != null) {
				mImagePicker.pickFromPhotos();
			}
			dismiss();
			break;
			
		default :
			break;
		}
	}

	public static PickImageDialog create(Context context, ImagePicker picker){
		PickImageDialog dialog = new PickImageDialog(context, picker);
		
		return dialog;
	}


}
