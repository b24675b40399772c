package com.beldador.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;

import com.brivezo.util.ToastUtil;
import com.beldador.android.R;

/**
 * 修改昵称
 */
public class ChangeNickNameDialog extends Dialog implements OnClickListener {

	private EditText edtNickName;
	private IOnAddNickNameListener mOnAddNickNameListener;

	public ChangeNickNameDialog(Context context) {
		super(context, R.style.Style_AlertDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.dialog_change_nick_name, null);
		edtNickName = (EditText) view.findViewById(R.id.edt_nick_name);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_commit).setOnClickListener(this);
		setContentView(view);

		//设置窗口宽
		WindowManager wManager = getWindow().getWindowManager();
		int width = (int) (wManager.getDefaultDisplay().getWidth() * 0.85);
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The dialog stays open after submit; the listener closes it once the nick name is
			// changed.
			if (edtNickName.getText().length() == 0) {
				ToastUtil.showShort(getContext(), "请输入昵称");
				break;
			}
			if (mOnAddNickNameListener != null) {
				mOnAddNickNameListener.onAddNickName(edtNickName.getText().toString());
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	public void setIOnAddCommentListener(IOnAddNickNameListener listener) {
		this.mOnAddNickNameListener = listener;
	}

	public interface IOnAddNickNameListener {
		void onAddNickName(String content);
	}

}
