/*
 * Shows a comment or reply input dialog at 85% of the display width, and passes non-empty text to
 * a registered listener when commit is pressed. The constructor fixes reply mode and target user,
 * and initView reads both while onCreate builds the view, so they take effect on first show. Empty
 * text only raises a toast, and commit never dismisses the dialog itself; only cancel does.
 */
package com.beldador.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.util.ToastUtil;
import com.beldador.android.R;
import com.beldador.android.model.User;

/**
 * 添加评论或回复
 */
public class AddCommentDialog extends Dialog implements OnClickListener {
	private boolean isReply;
	private User user;
	
	private EditText edtComment;
	private IOnAddCommentListener mOnAddCommentListener;
	
	public AddCommentDialog(Context context, boolean isReply, User user) {
		super(context, R.style.Style_AlertDialog);
		this.isReply = isReply;
		this.user = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.dialog_add_comment, null);
		initView(view);
		setContentView(view);
		
		//设置窗口宽
		WindowManager wManager = getWindow().getWindowManager();
		// Example: a 1080-pixel-wide display gives (int)(1080 * 0.85) = 918 pixels, and the cast
		// drops any fraction.
		int width = (int) (wManager.getDefaultDisplay().getWidth() * 0.85);
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
		
	}


	private void initView(View view) {
		// 回复或首次评论
		edtComment = (EditText) view.findViewById(R.id.edt_comment);
		// Built even in comment mode; with a null user the hint is just the reply prefix and a
		// full-width colon, with no nickname.
		String replyHint = "回复 " + (user != null ? (user.getNick_name() + "：") : "：");
		edtComment.setHint(!isReply ? "评论内容..." : replyHint);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(isReply ? "回复" : "评论");
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_commit).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Only zero length is rejected, so whitespace-only input passes and is sent.
			if (edtComment.getText().length() == 0) {
				ToastUtil.showShort(getContext(), "请输入评论内容");
				break;
			}
			// With no listener set, the entered text is dropped.
			if (mOnAddCommentListener != null) {
				mOnAddCommentListener.onAddComment(edtComment.getText().toString());
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public void setIOnAddCommentListener(IOnAddCommentListener listener) {
		this.mOnAddCommentListener = listener;
	}
	
	public interface IOnAddCommentListener {
		void onAddComment(String content);
	}

}
