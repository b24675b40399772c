/*
 * Lets the signed-in user change their avatar, nickname and gender. Each edit calls
 * UserQuery.updateUserInfo with only its own field set and the others null. Only after a
 * successful reply does it update UserManager and the value on screen. An avatar change chains two
 * requests: the picked image is copied to ImagePicker's upload path, uploaded with
 * ProductionQuery.addfiles, and the first returned URL is sent as the new avatar. A progress
 * indicator is shown before each request chain and dismissed on every success and failure path.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.cropper.ImagePicker;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Progress;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;
import com.beldador.android.dialog.ChooseSexDialog;
import com.beldador.android.dialog.ChangeNickNameDialog;
import com.beldador.android.dialog.PickImageDialog;
import com.beldador.android.net.query.ProductionQuery;
import com.beldador.android.net.query.UserQuery;

import java.util.ArrayList;
import java.util.List;

public class ActivityAccountEdit extends ActivityBaseCommonTitle implements View.OnClickListener {

	/**
	 * Built in onCreate and passed to PickImageDialog; onActivityResult hands results back to it
	 * to get the picked file path.
	 */
	private ImagePicker mImagePicker;
	
	private ImageView ivAvatar;
	private TextView tvNickName;
	private TextView tvGender;
	
	/**
	 * Kept as fields so the success callbacks can dismiss them; each time a dialog is shown a new
	 * one replaces the old reference.
	 */
	private ChangeNickNameDialog nickNameDialog;
	private ChooseSexDialog genderDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_edit);
		
		initViews();
		
		mImagePicker = new ImagePicker(this, 1000, 1000, true);
	}
	
	private void initViews() {
		
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		loadUserAvatar();
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		tvNickName.setText(UserManager.getNickName());
		tvGender = (TextView) findViewById(R.id.tv_gender);
		// Gender "1" shows 男; any other value, including null, shows 女.
		tvGender.setText("1".equals(UserManager.getGender()) ? "男" : "女");
		
		findViewById(R.id.lay_avatar).setOnClickListener(this);
		findViewById(R.id.lay_nick_name).setOnClickListener(this);
		findViewById(R.id.lay_gender).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.lay_avatar:// 修改头像
			PickImageDialog dialog = new PickImageDialog(ActivityAccountEdit.this, mImagePicker);
			dialog.show();
			break;
			
		case R.id.lay_nick_name:// 修改昵称
			showChangeNickNameDialog();
			break;
			
		case R.id.lay_gender:// 修改性别
			showChangeGenderDialog();
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(mImagePicker != null) {
			String path = mImagePicker.onActivityResult(requestCode, resultCode, data);
			
			// A null path leaves the screen unchanged and sends no request.
			if(path != null) {
				
				String uploadPath = ImagePicker.getUploadPath();
				// The picked file is copied to the upload path first; if the copy fails the user
				// is told and no upload starts.
				boolean isSuccess = FileUtil.copyFile(path, uploadPath);
				if(isSuccess) {
					changeAvatar(uploadPath);
				} else {
					toastShort("图片获取失败，请您稍后重试..");
				}
			}
		}
	}

	/**
	 * 上传图片，并修改用户头像
	 * @param filePath
	 */
	private void changeAvatar(String filePath) {
		
		// addfiles takes a list, so the single path is wrapped in a one-element list.
		List<String> filePaths = new ArrayList<String>();
		filePaths.add(filePath);
		
		Progress.showProgress(mContext);
		
		ProductionQuery.addfiles(mContext, filePaths, new SimpleRespondListener<List<String>>() {
			@Override
			public void onSuccess(List<String> data, HttpResult result) {
				// Only the first returned URL is used; a null or empty list counts as failure and
				// dismisses the progress here, since sendChangeAvatar is never reached.
				if(data != null && data.size() > 0) {
					sendChangeAvatar(data.get(0));
				} else {
					Progress.dismissProgress();
					toastShort("上传图片失败，请您稍后重试");
				}
			}
			
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
	
	/**
	 * 请求修改用户头像
	 * @param avatarUrl 头像在服务器上的url
	 */
	private void sendChangeAvatar(final String avatarUrl) {
		
		// Only the avatar argument is set; the nickname and gender positions are null, matching
		// the other two update calls.
		UserQuery.updateUserInfo(mContext, UserManager.getUid(), avatarUrl, null, null, new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void data, HttpResult result) {
				Progress.dismissProgress();
				toastShort("头像修改成功");
				
				// The cache is updated before reloading, because loadUserAvatar reads the URL from
				// UserManager.getHeadimg().
				UserManager.updateAvatar(avatarUrl);
				
				loadUserAvatar();
			}
			
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
	
	/**
	 * 加载用户头像
	 */
	private void loadUserAvatar() {
		
		// A null or empty URL shows the gray oval placeholder; otherwise the remote image is
		// loaded and set as a rounded bitmap only when both bitmaps pass BitmapUtil.isEnable.
		if(TextUtils.isEmpty(UserManager.getHeadimg())) {
			ivAvatar.setImageResource(R.drawable.shape_oval_gray);
		} else {
			ImageLoader.getInstance().loadImage(UserManager.getHeadimg(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(BitmapUtil.isEnable(loadedImage)) {
						Bitmap bm = BitmapUtil.convertRoundedBitmap(loadedImage);
						if(BitmapUtil.isEnable(bm)) {
							ivAvatar.setImageBitmap(bm);
						}
					}
				}
			});
		}
	}
	
	private void showChangeNickNameDialog() {
		nickNameDialog = new ChangeNickNameDialog(mContext);
		nickNameDialog.setIOnAddCommentListener(new ChangeNickNameDialog.IOnAddNickNameListener() {
			@Override
			public void onAddNickName(String content) {
				// Progress is shown before the request; the dialog is dismissed only on success,
				// so after a failure it stays open for another try.
				Progress.showProgress(mContext);
				sendChangeNickName(content);
			}
		});
		nickNameDialog.show();
	}
	
	/**
	 * 请求修改昵称
	 */
	private void sendChangeNickName(final String nickName) {
		
		UserQuery.updateUserInfo(mContext, UserManager.getUid(), null, nickName, null, new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void data, HttpResult result) {
				Progress.dismissProgress();
				
				if(nickNameDialog != null && nickNameDialog.isShowing()) {
					nickNameDialog.dismiss();
				}
				
				toastShort("昵称修改成功");
				
				UserManager.updateNickName(nickName);
				tvNickName.setText(nickName);
			}
			
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
	
	private void showChangeGenderDialog() {
		genderDialog = new ChooseSexDialog(mContext);
		genderDialog.setIOnChooseGenderListener(new ChooseSexDialog.IOnChooseGenderListener() {
			@Override
			public void onChooseGender(boolean isMale) {
				Progress.showProgress(mContext);
				sendChangeGender(isMale);
			}
		});
		genderDialog.show();
	}
	
	/**
	 * 请求修改性别
	 * @param isMale 是否是男性，false-女性
	 */
	private void sendChangeGender(final boolean isMale) {
		
		// Gender is encoded as "1" for male and "2" for female, and the same code is written to
		// UserManager on success.
		UserQuery.updateUserInfo(mContext, UserManager.getUid(), null, null, isMale ? "1" : "2", new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void data, HttpResult result) {
				Progress.dismissProgress();
				
				if(genderDialog != null && genderDialog.isShowing()) {
					genderDialog.dismiss();
				}
				
				toastShort("性别修改成功");
				
				UserManager.updateGender(isMale ? "1" : "2");
				tvGender.setText(isMale ? "男" : "女");
			}
			
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
}
