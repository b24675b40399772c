/*
 * Renders a list of contest entries (Apply items). Each row shows a picture pager, the author's
 * rounded avatar and name, the title and an optional description, follow and report buttons, like
 * and hot counters, and up to maxCommentShow inline comments. getView reuses rows through a
 * ViewHolder, and setupData rebinds every view. setupData also stores the row's Apply on each
 * clickable view under the R.id.first tag, so the single onClick handler can recover it. Clicks
 * open activities or dialogs, and the UserQuery and ProductionQuery callbacks change the shared
 * Apply object and call notifyDataSetChanged to redraw. Every Progress.showProgress is matched by
 * dismissProgress in both the success and failure callbacks.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.lib.media.Player;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareImage;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.widget.vp.BannerLayout;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;
import com.beldador.android.dialog.AddCommentDialog;
import com.beldador.android.dialog.AddReportDialog;
import com.beldador.android.model.AddComment;
import com.beldador.android.model.Apply;
import com.beldador.android.model.ApplyAddData;
import com.beldador.android.model.ApplySub;
import com.beldador.android.model.Comment;
import com.beldador.android.model.PictureUpload;
import com.beldador.android.model.User;
import com.beldador.android.net.query.ProductionQuery;
import com.beldador.android.net.query.UserQuery;
import com.beldador.android.social.ShareDialog;
import com.beldador.android.ui.ActivityApplySubs;
import com.beldador.android.ui.ActivityUploadApply;
import com.beldador.android.ui.ActivityUserHomepager;

import java.util.ArrayList;
import java.util.List;

public class AdapterApply extends AdapterBase<Apply> implements View.OnClickListener {
	private final int avatarSize = dp2px(40);
	private final int picThumbSize = dp2px(40);
	/**
	 * Height of the picture area, fixed at construction from the screen width so every row's pager
	 * has the same aspect ratio; initViewHolder applies it.
	 */
	private final int picHeight;
	/**
	 * One player is shared by all rows, so a voice comment started in any row goes through the
	 * same instance, and stopPlay can end it from outside.
	 */
	private final Player mPlayer;
	/**
	 * Hold the most recent top-level and reply comment dialogs so the success callbacks can
	 * dismiss them; each new show call replaces the previous reference.
	 */
	private AddCommentDialog dialog, replyDialog;

	/**
	 * Kept so that a successful report can also close the share dialog it may have been launched
	 * from.
	 */
	private ShareDialog shareDialog;

	/**
	 * Shared by every row rather than stored per item, so toggling it through clickedMoreComment
	 * expands or collapses the comments in all rows at once.
	 */
	private int maxCommentShow = 3;

	public AdapterApply(Context context) {
		super(context);

		int picWidth = Configurators.getScreenWidth(context)
				- dp2px(32);
		// The width is the screen minus 32dp of margin, and the height keeps a 56:40 ratio with
		// integer division; on a 1080px screen where dp2px(32) yields 96, this gives 984 * 40 / 56
		// = 702 after truncation.
		picHeight = picWidth * 40 / 56;
		mPlayer = new Player(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated with its holder stored as the tag, and a recycled row returns
		// its holder, so setupData must overwrite every view's state, including visibility and
		// listeners.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_apply, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Apply apply = getItem(position);
		setupData(holder, apply);

		return convertView;
	}

	/**
	 * Rebinds all row content from apply; because rows are recycled, each branch sets both the
	 * shown and the hidden state instead of relying on layout defaults.
	 */
	private void setupData(ViewHolder holder, final Apply apply) {
		List<ApplySub> applySubs = apply.getApply_sub();
		if (applySubs != null && applySubs.size() > 0) {

			// set pictures
			AdapterPicture adapter = new AdapterPicture(mContext, applySubs);
			adapter.setIOnClickPictureListener(new AdapterPicture.IOnClickPictureListener() {

				@Override
				public void onClickPicture(int position,
										   ArrayList<ApplySub> applySubs) {
					Intent intent = new Intent(mContext,
							ActivityApplySubs.class);
					intent.putExtra("extra_apply_sub",
							applySubs);
					intent.putExtra("extra_position", position);
					mContext.startActivity(intent);
				}
			});
			holder.vpPictures.setAdapter(adapter);
			holder.vpPictures.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the fixed picHeight space, so rows without pictures
			// keep the same height.
			holder.vpPictures.setVisibility(View.INVISIBLE);
		}

		// set user info
		ImageLoader.getInstance().displayImage(apply.getImg(), holder.ivAvatar,
				null,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (BitmapUtil.isEnable(loadedImage)) {
							Bitmap bm = BitmapUtil
									.convertRoundedBitmap(loadedImage);
							if (BitmapUtil.isEnable(bm)) {
								((ImageView) view).setImageBitmap(bm);
							}
						}
					}
				});
		holder.tvUserName.setText(apply.getRealname());
		holder.tvAge.setText("参赛者" + apply.getAgeInfo());

		holder.tvMatchTitle.setText("作品名称：" + apply.getTitle());
		if (!TextUtils.isEmpty(apply.getPic_desc())) {
			holder.tvMatchDesc.setVisibility(View.VISIBLE);
			holder.tvMatchDesc.setText("作品描述：" + apply.getPic_desc());
		} else {
			holder.tvMatchDesc.setVisibility(View.GONE);
		}

		// The attention value drives the action buttons: "0" and "1" both show follow and report
		// with opposite labels, while any other value, null included, hides them and clears their
		// listeners so a recycled row cannot act on an earlier item.
		if ("0".equals(apply.getAttention())) {
			// 显示关注
			holder.layActions.setVisibility(View.VISIBLE);
			holder.btnAttention.setText("关注");
			holder.btnAttention.setTag(R.id.first, apply);
			holder.btnAttention.setOnClickListener(this);

			holder.btnReport.setTag(R.id.first, apply);
			holder.btnReport.setOnClickListener(this);
		} else if ("1".equals(apply.getAttention())) {
			holder.layActions.setVisibility(View.VISIBLE);
			holder.btnAttention.setText("取消关注");
			holder.btnAttention.setTag(R.id.first, apply);
			holder.btnAttention.setOnClickListener(this);

			holder.btnReport.setTag(R.id.first, apply);
			holder.btnReport.setOnClickListener(this);
		} else {
			holder.layActions.setVisibility(View.INVISIBLE);
			holder.btnAttention.setOnClickListener(null);
			holder.btnReport.setOnClickListener(null);
		}

		// set favour status
		if ("1".equals(apply.getIs_favor())) {
			holder.viewLikeStatus
					.setBackgroundResource(R.drawable.apply_like_status_liked);
		} else {
			holder.viewLikeStatus
					.setBackgroundResource(R.drawable.apply_like_status_normal);
		}

		// set comment
		if (TextUtils.isEmpty(apply.getComment())) {
			holder.tvCommentCount.setText("0");
		} else {
			holder.tvCommentCount.setText(apply.getComment());
		}

		if (TextUtils.isEmpty(apply.getHot())) {
			holder.tvHot.setText("0");
		} else {
			holder.tvHot.setText(apply.getHot());
		}

		List<Comment> comments = apply.getComments();
		// CollectionUtil.size lets a null comment list count as zero, which hides the whole
		// comment block.
		int size = CollectionUtil.size(comments);
		if (size == 0) {
			holder.layCommentContent.setVisibility(View.GONE);
		} else {
			holder.layCommentContent.setVisibility(View.VISIBLE);
			// Clears the comment views left over from whichever item this recycled row showed
			// last, before the new ones are added.
			holder.layComments.removeAllViews();
			// 默认只显示前3条评论
			for (int i = 0; i < size && i < maxCommentShow; i++) {
				View commentView = createCommentView(comments.get(i), apply);
				holder.layComments.addView(commentView);
			}

			// The expand button appears once there are 3 or more comments; with 2 comments it is
			// hidden.
			if (size < 3) {
				holder.ibtnMoreComment.setVisibility(View.GONE);
			} else {
				holder.ibtnMoreComment.setVisibility(View.VISIBLE);
				holder.ibtnMoreComment
						.setOnClickListener(clickedMoreComment);
			}

			holder.layCommentContent.setTag(R.id.first, apply);
			holder.layCommentContent.setOnClickListener(this);
		}

		// Every clickable view carries the row's Apply under R.id.first, and onClick reads it back
		// before switching on the view id.
		holder.ivAvatar.setTag(R.id.first, apply);
		holder.ivAvatar.setOnClickListener(this);

		holder.layComment.setTag(R.id.first, apply);
		holder.layComment.setOnClickListener(this);

		holder.layLike.setTag(R.id.first, apply);
		holder.layLike.setOnClickListener(this);

		holder.layChange.setTag(R.id.first, apply);
		holder.layChange.setOnClickListener(this);

		holder.layShare.setTag(R.id.first, apply);
		holder.layShare.setOnClickListener(this);

		holder.layHot.setTag(R.id.first, apply);
		holder.layHot.setOnClickListener(this);
	}
	
	/**
	 * Toggles between the default limit of 3 and no limit, then redraws every row, because the
	 * limit field is shared.
	 */
	private View.OnClickListener clickedMoreComment = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(maxCommentShow == 3){
				maxCommentShow = Integer.MAX_VALUE;
			} else {
				maxCommentShow = 3;
			}
			notifyDataSetChanged();
		}
	};

	/**
	 * Builds one detached comment row: comments with content get a styled TextView, and comments
	 * with empty content are treated as voice comments with a play area and a duration label.
	 */
	private View createCommentView(Comment comment, Apply apply) {
		View convertView;
		if (!TextUtils.isEmpty(comment.getContent())) {
			convertView = View.inflate(mContext, R.layout.layout_comment_text,
					null);
			TextView tvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			// Spans cover only the names: for fromname "A", toname "B" and content "hi", "A" and
			// "B" get the user_name color, while the fixed reply text between them, the full-width
			// colon and "hi" keep the default color.
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			int start = ssb.length();
			ssb.append(comment.getFromname());
			int end = ssb.length();
			ssb.setSpan(new ForegroundColorSpan(getColor(R.color.user_name)),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The reply segment is added only when the comment targets another user.
			if(!TextUtils.isEmpty(comment.getToname())){
				ssb.append("回复");
				int startReply = ssb.length();
				ssb.append(comment.getToname());
				int endReply = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(getColor(R.color.user_name)),
						startReply, endReply, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			ssb.append("：");
			ssb.append(comment.getContent());
			tvComment.setText(ssb);
		} else {
			convertView = View.inflate(mContext,
					R.layout.layout_comment_voice, null);
			View layVoice = convertView.findViewById(R.id.lay_voice);
			layVoice.setTag(R.id.first, comment);
			// The comment is read back from the view's tag at click time, and its voice_url is
			// passed to the shared player.
			layVoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Comment comment = (Comment) v.getTag(R.id.first);
					mPlayer.startPlay(comment.getVoice_url());
				}
			});
			TextView tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			TextView tvVoiceLength = (TextView) convertView
					.findViewById(R.id.tv_voice_length);
			tvUserName.setText(comment.getFromname() + "：");
			// The duration is followed by a double-quote mark, the usual seconds symbol.
			tvVoiceLength.setText(comment.getVoice_size() + "\"");

		}
		// The entry and the comment are both stored on the row's tags, so clickedComment can open
		// a reply dialog for them.
		convertView.setTag(R.id.first, apply);
		convertView.setTag(R.id.second, comment);
		convertView.setOnClickListener(clickedComment);
		return convertView;
	}

	private View.OnClickListener clickedComment = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Apply apply = (Apply) v.getTag(R.id.first);
			Comment comment = (Comment) v.getTag(R.id.second);
			showReplyCommentDialog(apply, comment);
		}
	};

	/**
	 * Builds a minimal User from the comment author's id and name for the reply dialog; submitted
	 * text goes to sendReplyComment after the progress indicator is shown.
	 */
	private void showReplyCommentDialog(final Apply apply, final Comment comment) {
		User user = new User();
		user.setId(comment.getUid());
		user.setNick_name(comment.getFromname());
		
		replyDialog = new AddCommentDialog(mContext, true, user);
		replyDialog
				.setIOnAddCommentListener(new AddCommentDialog.IOnAddCommentListener() {

					@Override
					public void onAddComment(String content) {
						Progress.showProgress(mContext);
						sendReplyComment(apply, comment, content);
					}
				});
		replyDialog.show();
	}

	/**
	 * Sends the reply against the entry with the original commenter's uid as the target; success
	 * closes replyDialog, while failure shows the server message and leaves the dialog open for
	 * another attempt.
	 */
	private void sendReplyComment(Apply apply, Comment comment, String content) {
		AddComment addComment = new AddComment();
		addComment.content = content;
		UserQuery.replyComment(mContext, apply, addComment,
				comment.getUid(), new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void data, HttpResult result) {
						Progress.dismissProgress();
						toastShort("回复成功");
						if (replyDialog != null) {
							replyDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, String msg,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
					}
				});
	}

	/**
	 * Stops the shared player, which ends any voice comment started from any row.
	 */
	public void stopPlay() {
		mPlayer.stop();
	}

	@Override
	public void onClick(View v) {
		// The Apply comes from the R.id.first tag set in setupData; each id handled below has that
		// tag set whenever it has this listener.
		final Apply apply = (Apply) v.getTag(R.id.first);
		switch (v.getId()) {
		case R.id.iv_avatar:
			// 查看作品主人的首页
			User user = new User();
			user.setId(apply.getUid());
			user.setNick_name(apply.getRealname());
			user.setIcon(apply.getImg());
			
			Intent intent = new Intent(mContext, ActivityUserHomepager.class);
			intent.putExtra("extra_user", user);
			mContext.startActivity(intent);
			break;
		case R.id.btn_report:
			// Reporting goes through the same listener that the share dialog uses, and ends in
			// performReport.
			mOnReportListener.onReport(apply);
			break;
		case R.id.btn_attention:
			// checkLogin gates each account action; follow or unfollow is sent only for "0" or
			// "1", each after showing the progress indicator that the callbacks later dismiss.
			if (UserManager.checkLogin(mContext)) {
				if ("0".equals(apply.getAttention())) {
					Progress.showProgress(mContext);
					sendAddAttention(apply);
				} else if ("1".equals(apply.getAttention())) {
					Progress.showProgress(mContext);
					sendRemoveAttention(apply);
				}
			}
			break;
		case R.id.lay_comment:
			if (UserManager.checkLogin(mContext)) {
				showCommentDialog(apply);
			}
			break;
		case R.id.lay_like:
			if (UserManager.checkLogin(mContext)) {
				// Any favor value other than "1" counts as not liked, so it sends an add request.
				if ("1".equals(apply.getIs_favor())) {
					Progress.showProgress(mContext);
					sendRemoveFavor(apply);
				} else {
					Progress.showProgress(mContext);
					sendAddFavor(apply);
				}
			}
			break;
		case R.id.lay_change:
			if (UserManager.checkLogin(mContext)) {
				// Only the entry's author may continue; the early return leaves onClick without
				// starting the upload activity.
				if(!UserManager.getUid().equals(apply.getUid())){
					toastShort("你不是作者不能修改哦");
					return ;
				}
				ApplyAddData applyAddData = new ApplyAddData();
				applyAddData.setPid(apply.getId());
				applyAddData.setTitle(apply.getTitle());
				applyAddData.setPic_desc(apply.getPic_desc());

				// Existing pictures are passed by URL, each with its list position as index, so
				// ActivityUploadApply receives them in apply_sub order, together with extra_change
				// set to true.
				ArrayList<PictureUpload> pictures = new ArrayList<PictureUpload>();
				if (apply.getApply_sub() != null) {
					int size = apply.getApply_sub().size();
					for (int i = 0; i < size; i++) {
						ApplySub sub = apply.getApply_sub().get(i);
						PictureUpload picture = new PictureUpload();
						picture.imageUrl = sub.getPic_url();
						picture.index = i;
						pictures.add(picture);
					}
				}

				Intent itUploadApply = new Intent(mContext,
						ActivityUploadApply.class);
				itUploadApply.putExtra("extra_apply_add_data",
						applyAddData);
				itUploadApply.putExtra("extra_picture",
						pictures);
				itUploadApply.putExtra("extra_change", true);
				mContext.startActivity(itUploadApply);
			}
			break;
		case R.id.lay_share:
			shareProduction(apply);
			break;
		case R.id.lay_hot:
			// 无事件
			break;
		}
	}

	/**
	 * Each call creates a new dialog and overwrites the dialog field, which the success callback
	 * in sendAddComment then dismisses.
	 */
	private void showCommentDialog(final Apply apply) {
		dialog = new AddCommentDialog(mContext, false, null);
		dialog.setIOnAddCommentListener(new AddCommentDialog.IOnAddCommentListener() {

			@Override
			public void onAddComment(String content) {
				Progress.showProgress(mContext);
				sendAddComment(apply, content);
			}
		});
		dialog.show();
	}

	private void sendAddComment(Apply apply, String content) {
		AddComment addComment = new AddComment();
		addComment.content = content;
		UserQuery.addComment(mContext, apply, addComment,
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void data, HttpResult result) {
						Progress.dismissProgress();
						toastShort("评论成功");
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, String msg,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
					}
				});
	}

	/**
	 * On success the local entry is marked as followed and the rows redraw; a failure whose
	 * message contains the already-following text is handled the same way, so the button label
	 * catches up with the server state.
	 */
	private void sendAddAttention(final Apply apply) {
		UserQuery.addAttention(mContext, UserManager.getUid(), apply.getUid(),
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void data, HttpResult result) {
						Progress.dismissProgress();
						apply.setAttention("1");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String msg,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
						if (msg.contains("您已经关注了")) {
							apply.setAttention("1");
							notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Works like sendAddAttention in reverse, setting the attention value back to "0", but only on
	 * success.
	 */
	private void sendRemoveAttention(final Apply apply) {
		UserQuery.removeAttention(mContext, UserManager.getUid(),
				apply.getUid(), new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void data, HttpResult result) {
						Progress.dismissProgress();
						apply.setAttention("0");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String msg,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
					}
				});
	}

	/**
	 * Updates the counters locally instead of reloading: a hot value of "12" becomes "13", and the
	 * like background switches to liked on redraw.
	 */
	private void sendAddFavor(final Apply apply) {
		ProductionQuery.addFavour(mContext, apply.getId(),
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void data, HttpResult result) {
						Progress.dismissProgress();
						apply.setIs_favor("1");
						apply.setHot(String.valueOf(NumberUtil.parseInt(apply
								.getHot()) + 1));
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String msg,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
					}
				});
	}

	/**
	 * Writes "2" as the unliked value and lowers hot by one, so "13" becomes "12".
	 */
	private void sendRemoveFavor(final Apply apply) {
		ProductionQuery.removeFavour(mContext, apply.getId(),
				new SimpleRespondListener<Void>() {

					@Override
					public void onSuccess(Void data, HttpResult result) {
						Progress.dismissProgress();
						apply.setIs_favor("2");
						apply.setHot(String.valueOf(NumberUtil.parseInt(apply
								.getHot()) - 1));
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String msg,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(msg);
					}
				});
	}

	/**
	 * ShareDialog calls createShareData for each chosen platform; the report listener is passed
	 * in, so a report started from the share sheet reaches performReport.
	 */
	private void shareProduction(final Apply apply) {
		shareDialog = new ShareDialog<Apply>(mContext, apply,
				mOnReportListener) {

			@Override
			protected ShareData createShareData(String platform, Apply apply) {
				// The share link embeds the entry's gid, and the content is the description, a
				// space, and then that link.
				String shareUrl = "http://share.example/share.php?gid=" + apply.getGid();
				String content = apply.getPic_desc() + " " + shareUrl;
				String posterPath = "";

				// The poster image is the first sub picture's URL, or an empty path when the entry
				// has no pictures.
				if (CollectionUtil.isEmpty(apply.getApply_sub())) {
					posterPath = "";
				} else {
					posterPath = apply.getApply_sub().get(0).getPic_url();
				}

				ShareData share = new ShareData();
				share.type = ShareData.ShareType.webpage;
				share.shareImage = new ShareImage(posterPath);
				share.url = shareUrl;
				share.titleUrl = shareUrl;
				share.content = content;

				// Moments shares use the whole content as the title with empty text; other
				// platforms get a fixed app title and the content as the text.
				if (Platforms.WECHAT_MOMENTS.equals(platform)) {
					share.title = content;
					share.text = "";
				} else {
					share.title = "赛赛";
					share.text = content;
				}

				return share;
			}
		};
		shareDialog.show();
	}

	/**
	 * Routes reports from both the row button and the share dialog to performReport.
	 */
	private ShareDialog.IOnReportListener<Apply> mOnReportListener = new ShareDialog.IOnReportListener<Apply>() {

		@Override
		public void onReport(Apply data) {
			performReport(data);
		}
	};

	/**
	 * A successful report dismisses the report dialog and also the last share dialog if one
	 * exists; a failure only shows the message and keeps the report dialog open.
	 */
	private void performReport(final Apply data) {
		final AddReportDialog reportDialog = new AddReportDialog(mContext);
		reportDialog.setIOnAddReportListener(new AddReportDialog.IOnAddReportListener() {

			@Override
			public void onAddReport(String reason) {
				Progress.showProgress(mContext);
				ProductionQuery.addReport(mContext, data.getId(), reason,
						new SimpleRespondListener<Void>() {

							@Override
							public void onSuccess(Void data, HttpResult result) {
								Progress.dismissProgress();
								toastShort("举报成功");
								reportDialog.dismiss();
								if (shareDialog != null) {
									shareDialog.dismiss();
								}
							}

							@Override
							public void onFailure(int statusCode, String msg,
									HttpResult result) {
								Progress.dismissProgress();
								toastShort(msg);
							}
						});
			}
		});
		reportDialog.show();
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		// Looks up each row view once, so setupData can bind without further findViewById calls.
		holder.layProductionPictures = convertView
				.findViewById(R.id.lay_production_pictures);
		holder.vpPictures = (BannerLayout) convertView
				.findViewById(R.id.lay_pictures);
		holder.vpPictures.setRotate(false);

		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		holder.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);

		holder.tvMatchTitle = (TextView) convertView
				.findViewById(R.id.tv_match_title);
		holder.tvMatchDesc = (TextView) convertView
				.findViewById(R.id.tv_match_desc);

		holder.btnAttention = (Button) convertView
				.findViewById(R.id.btn_attention);
		holder.btnReport = (Button) convertView.findViewById(R.id.btn_report);
		holder.layActions = convertView.findViewById(R.id.lay_actions);

		holder.layComment = convertView.findViewById(R.id.lay_comment);
		holder.layLike = convertView.findViewById(R.id.lay_like);
		holder.layChange = convertView.findViewById(R.id.lay_change);
		holder.layShare = convertView.findViewById(R.id.lay_share);
		holder.layHot = convertView.findViewById(R.id.lay_hot);

		holder.layCommentContent = (LinearLayout) convertView
				.findViewById(R.id.lay_comment_content);
		holder.layComments = (LinearLayout) convertView
				.findViewById(R.id.lay_comments);

		holder.tvCommentCount = (TextView) convertView
				.findViewById(R.id.tv_comment_count);
		holder.viewLikeStatus = convertView
				.findViewById(R.id.view_like_status);

		holder.tvHot = (TextView) convertView.findViewById(R.id.tv_hot);

		holder.ibtnMoreComment = (ImageButton) convertView
				.findViewById(R.id.ibtn_more_comment);

		// Sets full width and the computed picHeight once for each inflated row, since the height
		// never changes after construction.
		holder.layProductionPictures.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, picHeight));

		return holder;
	}

	/**
	 * Cache of one row's views, stored as that row's tag so a recycled row can reuse it.
	 */
	private static class ViewHolder {
		private View layProductionPictures;
		private BannerLayout vpPictures;

		private ImageView ivAvatar;
		private TextView tvUserName;
		private TextView tvAge;

		private TextView tvMatchTitle;
		private TextView tvMatchDesc;

		private Button btnAttention;
		private Button btnReport;
		private View layActions;

		private View layComment;
		private View layLike;
		private View layChange;
		private View layShare;
		private View layHot;

		private LinearLayout layCommentContent;
		private LinearLayout layComments;

		private TextView tvCommentCount;
		private View viewLikeStatus;

		private TextView tvHot;
		private ImageButton ibtnMoreComment;
	}
}
