/*
 * Binds comments to two row layouts. Comments with text content use the text row, and those with
 * empty content are treated as voice comments that show a duration and a play or pause indicator.
 * Rows are recycled through holders kept in the view's default tag. The comment is stored under
 * R.id.first so whole-row clicks can reach an optional listener. Playback goes through a
 * PlayHelper built with this adapter. Rows ask the helper for a per-position play state when
 * bound, a tap on the voice area plays that position, and stopPlay forwards to the helper.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.util.Progress;
import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.app.MovieDialog;
import com.beldador.android.model.Comment;

public class AdapterComment extends AdapterBase<Comment> implements View.OnClickListener
{
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_VOICE = 1;

	private final PlayHelper mPlayHelper;

	private IOnClickCommentListener mOnClickCommentListener;

	public AdapterComment(Context context)
	{
		super(context);
		mPlayHelper = new PlayHelper(context, this);
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants, 0 and 1, so the list keeps separate recycling
		// pools and a recycled view always holds the holder its position expects.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		final Comment comment = getItem(position);
		// Null or empty content selects the voice row; for example, content "" gives TYPE_VOICE.
		return !TextUtils.isEmpty(comment.getContent()) ? TYPE_TEXT : TYPE_VOICE;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolderText holderText = null;
		ViewHolderVoice holderVoice = null;

		int viewType = getItemViewType(i);
		if (view == null)
		{
			if (viewType == TYPE_TEXT) {
				view = View.inflate(mContext, R.layout.adapter_comment_text, null);
				holderText = initTextHolder(view);
				view.setTag(holderText);
			} else if (viewType == TYPE_VOICE) {
				view = View.inflate(mContext, R.layout.adapter_comment_voice, null);
				holderVoice = initVoiceHolder(view);
				view.setTag(holderVoice);
			}

		} 
		else 
		{
			if (viewType == TYPE_TEXT) {
				// Because types have separate pools, a recycled view arrives only for the same
				// type, so its tag can be cast to that type's holder.
				holderText = (ViewHolderText) view.getTag();
			} else if (viewType == TYPE_VOICE) {
				holderVoice = (ViewHolderVoice) view.getTag();
			}
		}

		Comment comment = getItem(i);
		if (viewType == TYPE_TEXT) {
			setupData(holderText, comment, i);
		} else if (viewType == TYPE_VOICE) {
			setupData(holderVoice, comment, i);
		}
		
		// Reset on every bind because recycled rows move to new comments, and the handler reads
		// this tag at click time.
		view.setTag(R.id.first, comment);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnClickCommentListener!=null){
					Comment comment = (Comment) v.getTag(R.id.first);
					mOnClickCommentListener.onClickComment(comment);
				}				
			}
		});

		return view;
	}

	private void setupData(ViewHolderText holder,Comment comment,int position){
		loadImage(holder.ivAvatar, comment.getIcon());
		holder.tvNickName.setText(comment.getNick_name());
		holder.tvContent.setText(comment.getContent());
		holder.tvTime.setText(comment.getAddtime());
	}

	private void setupData(ViewHolderVoice holder,Comment comment,int position){
		loadImage(holder.ivAvatar, comment.getIcon());
		holder.tvVoiceLength.setText(comment.getVoice_size() + "\"");
		// The indicator is set on every bind, so a recycled row never keeps another position's
		// pause icon.
		int state = mPlayHelper.getPlayState(position);
		// 5: currently playing
		if(state==5){
			holder.viewPlayState.setBackgroundResource(R.drawable.pause_indicator);

		}else{
			holder.viewPlayState.setBackgroundResource(R.drawable.play_indicator);			
		}

		// onClick reads these two tags back, and the position is stored as an Integer and unboxed
		// there.
		holder.layVoice.setTag(R.id.first, comment);
		holder.layVoice.setTag(R.id.second, position);
		holder.layVoice.setOnClickListener(this);
	}

	private ViewHolderText initTextHolder(View view){
		ViewHolderText holder = new ViewHolderText();
		holder.ivAvatar = (ImageView)view.findViewById(R.id.iv_avatar);
		holder.tvNickName = (TextView)view.findViewById(R.id.tv_nick_name);
		holder.tvContent = (TextView)view.findViewById(R.id.tv_content);
		holder.tvTime = (TextView)view.findViewById(R.id.tv_time);
		return holder;
	}

	private ViewHolderVoice initVoiceHolder(View view){
		ViewHolderVoice holder = new ViewHolderVoice();
		holder.layVoice = view.findViewById(R.id.lay_voice);
		holder.ivAvatar = (ImageView)view.findViewById(R.id.iv_avatar);
		holder.tvVoiceLength = (TextView)view.findViewById(R.id.tv_voice_length);
		holder.ibtnDelete = (ImageButton)view.findViewById(R.id.ibtn_delete);
		holder.viewPlayState = view.findViewById(R.id.view_play_state);
		return holder;
	}

	@Override
	public void onClick(final View v)
	{
		final Comment comment = (Comment)v.getTag(R.id.first);
		final int position = (Integer)v.getTag(R.id.second);

		switch(v.getId())
		{
		case R.id.lay_voice:
			// Playback is keyed by list position, the same key getPlayState receives when rows are
			// rebound.
			mPlayHelper.play(position, comment.getVoice_url()); 	
			break;

		case R.id.ibtn_delete:
			// The delete request runs only from the dialog's confirm button, after a progress
			// indicator is shown; the cancel button gets no listener.
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Progress.showProgress(mContext);
					sendDeleteComment(comment);
				}
			};
			MovieDialog.showDialog(mContext, "确定删除？删除后将无法恢复！", "确定", clickedOk, "取消", null);
			break;
		}
	}

	public void stopPlay(){
		mPlayHelper.stopPlay();
	}
	
	private void sendDeleteComment(Comment comment){
		
	}
	
	public void setIOnClickCommentListener(IOnClickCommentListener l){
		this.mOnClickCommentListener = l;
	}
	
	private static class ViewHolderText{
		private ImageView ivAvatar;
		private TextView tvNickName;
		private TextView tvContent;
		private TextView tvTime;
	}

	private static class ViewHolderVoice{
		private View layVoice;
		private ImageView ivAvatar;
		private TextView tvVoiceLength;
		private ImageButton ibtnDelete;
		private View viewPlayState;
	}
	
	public static interface IOnClickCommentListener{
		public void onClickComment(Comment comment);
	}
	
}
