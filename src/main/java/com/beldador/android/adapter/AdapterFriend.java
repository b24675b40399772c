/*
 * Lists users either as the people the current user follows or as the user's fans, depending on
 * the friendType given at construction. Each row's button text and click wiring depend on that
 * type and on the user's attention flag, "0" or "1". A click reads the user from the button tag
 * and shows progress. It then sends a follow or unfollow request through UserQuery. On success the
 * local flag or list is updated and the list redrawn, and on failure the error is shown as a
 * toast.
 */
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

public class AdapterFriend extends AdapterBase<User> implements View.OnClickListener{

	public static final int FRIEND_ATTENTION = 1;
	public static final int FRIEND_FANS = 2;
	
	/**
	 * Any value other than FRIEND_ATTENTION is handled as the fans list.
	 */
	private int friendType;
	
	public AdapterFriend(Context context,int friendType) {
		super(context);
		this.friendType = friendType;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_friend, null);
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
		
		// In the follow list every row gets the unfollow label, but onClick still branches on the
		// user's attention flag, not on this type.
		if(friendType==FRIEND_ATTENTION){
			//关注
			holder.btnAttention.setText("取消关注");
			holder.btnAttention.setTag(R.id.first, user);
			holder.btnAttention.setOnClickListener(this);
			
		}else{
			//粉丝
			if("0".equals(user.getAttention())){
				//未关注
				holder.btnAttention.setText("关注");
				holder.btnAttention.setTag(R.id.first, user);
				holder.btnAttention.setOnClickListener(this);
			}else if("1".equals(user.getAttention())){
				//相互关注
				holder.btnAttention.setText("取消关注");
				holder.btnAttention.setTag(R.id.first, user);
				holder.btnAttention.setOnClickListener(this);
			}else{
				// Any other attention value, including null, leaves the button text empty.
				holder.btnAttention.setText("");
				holder.btnAttention.setTag(R.id.first, user);
			}
		}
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
		switch (v.getId()) {
		case R.id.btn_attention:
			
			final User user = (User) v.getTag(R.id.first);
			// Putting the literal first keeps a null flag from throwing; null matches neither
			// branch, so the click does nothing.
			if("0".equals(user.getAttention())){
				//未关注 ==> 关注
				Progress.showProgress(mContext);
				sendAddAttention(user);
			}else if("1".equals(user.getAttention())){
				//相互关注==>取消关注
				Progress.showProgress(mContext);
				sendRemoveAttention(user);
			}
			
			break;

		}		
	}
	

	private void sendAddAttention(final User user){
		UserQuery.addAttention(mContext, UserManager.getUid(), user.getId(), new SimpleRespondListener<Void>() {
			
			@Override
			public void onSuccess(Void data, HttpResult result) {
				Progress.dismissProgress();
				
				// With the flag set to "1", the next bind shows the unfollow label for this user.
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
	
	private void sendRemoveAttention(final User user){
		UserQuery.removeAttention(mContext, UserManager.getUid(), user.getId(), new SimpleRespondListener<Void>() {
			
			@Override
			public void onSuccess(Void data, HttpResult result) {
				Progress.dismissProgress();
				
				// A successful unfollow drops the user from the follow list; in the fans list
				// the row switches to a follow button.
				if(friendType==FRIEND_ATTENTION){
					// The tagged user object is removed from the adapter's list before the redraw,
					// so the row disappears.
					getData().remove(user);
				}else{
					user.setAttention("0");
				}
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
