/*
 * Reuses AddReportDialog with the nick-name layout, field and prompt; setIOnAddCommentListener
 * wraps the nick-name listener as a report listener, so each non-empty commit reaches
 * onAddNickName.
 */
package com.beldador.android.dialog;

import android.content.Context;

import com.beldador.android.R;

/**
 * 修改昵称
 */
public class ChangeNickNameDialog extends AddReportDialog {

	public ChangeNickNameDialog(Context context) {
		super(context, R.layout.dialog_change_nick_name, R.id.edt_nick_name, "请输入昵称");
	}

	public void setIOnAddCommentListener(final IOnAddNickNameListener listener) {
		setIOnAddReportListener(new IOnAddReportListener() {
			@Override
			public void onAddReport(String content) {
				listener.onAddNickName(content);
			}
		});
	}

	public interface IOnAddNickNameListener {
		void onAddNickName(String content);
	}

}
