package com.beldador.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.User;
import com.beldador.android.net.query.UserQuery;

/**
 * Users found by a nick name search, each row with a follow button. A user already followed
 * ("1") shows a disabled "已关注".
 */
public class AdapterAddAttention extends AdapterBase<User> implements View.OnClickListener {

	public AdapterAddAttention(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_add_attention, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = getItem(position);
		setupData(holder, user);
		return convertView;
	}

	private void setupData(ViewHolder holder, User user) {
		loadImage(holder.ivAvatar, user.getIcon());
		holder.tvNickName.setText(user.getNick_name());

		boolean followed = "1".equals(user.getAttention());
		holder.btnAttention.setText(followed ? "已关注" : "关注");
		holder.btnAttention.setEnabled(!followed);
		holder.btnAttention.setTag(R.id.first, user);
		holder.btnAttention.setOnClickListener(this);
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
		holder.btnAttention = (Button) convertView.findViewById(R.id.btn_attention);

		return holder;
	}

	private static class ViewHolder {
		private ImageView ivAvatar;
		private TextView tvNickName;
		private Button btnAttention;
	}

	@Override
	public void onClick(View v) {
		final User user = (User) v.getTag(R.id.first);
		Progress.showProgress(mContext);
		UserQuery.addAttention(mContext, UserManager.getUid(), user.getId(), new SimpleRespondListener<Void>() {

			@Override
			public void onSuccess(Void data, HttpResult result) {
				Progress.dismissProgress();

				user.setAttention("1");
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
}
