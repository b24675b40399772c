/*
 * Shows one text field with cancel and commit in a window 85% of the screen wide. Commit hands
 * non-empty text to the listener and otherwise shows emptyMessage as a toast, while cancel
 * dismisses. The layout id, the field id and the empty-text message are fixed at construction, so
 * a subclass only supplies them.
 */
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
 * 举报
 */
public class AddReportDialog extends Dialog implements OnClickListener {

	private final int layoutId;
	private final int editId;
	private final String emptyMessage;

	private EditText edtReason;
	private IOnAddReportListener mOnAddReportListener;

	public AddReportDialog(Context context) {
		this(context, R.layout.dialog_add_report, R.id.edt_reason, "请输入举报原因");
	}

	/**
	 * One text field with cancel and commit; ChangeNickNameDialog is the same with its own layout.
	 */
	AddReportDialog(Context context, int layoutId, int editId, String emptyMessage) {
		super(context, R.style.Style_AlertDialog);
		this.layoutId = layoutId;
		this.editId = editId;
		this.emptyMessage = emptyMessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), layoutId, null);
		// The layout must hold this edit id and both btn_cancel and btn_commit, or these lookups
		// return null and the calls on them fail.
		edtReason = (EditText) view.findViewById(editId);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_commit).setOnClickListener(this);
		setContentView(view);

		//设置窗口宽
		WindowManager wManager = getWindow().getWindowManager();
		// For example, a display 1080 pixels wide gives a window of 918; the height wraps the
		// content.
		int width = (int) (wManager.getDefaultDisplay().getWidth() * 0.85);
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The dialog stays open after submit; the listener closes it once the text is used.
			if (edtReason.getText().length() == 0) {
				ToastUtil.showShort(getContext(), emptyMessage);
				break;
			}
			// With no listener set, a valid commit does nothing.
			if (mOnAddReportListener != null) {
				mOnAddReportListener.onAddReport(edtReason.getText().toString());
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	public void setIOnAddReportListener(IOnAddReportListener listener) {
		this.mOnAddReportListener = listener;
	}

	public interface IOnAddReportListener {
		void onAddReport(String reason);
	}

}
