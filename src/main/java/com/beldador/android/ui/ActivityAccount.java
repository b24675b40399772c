/*
 * Profile page for either the signed-in user or a user passed in the intent. The page counts as
 * the user's own when no User extra is given or its id matches UserManager.getUid(). The own page
 * gets the "我" title, a logout action, the edit button, a clickable background and a three-tab
 * indicator; other users' pages get only the header. onResume refreshes the header from the
 * current user and then calls refreshListData. Tab changes and pull-to-refresh go through
 * refreshData, which resets paging and picks the query method for the checked tab. loadMore picks
 * the same way without resetting the page number.
 */
package com.beldador.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRMListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.BitmapUtil;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterComment;
import com.beldador.android.app.MovieDialog;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.Comment;
import com.beldador.android.model.User;
import com.beldador.android.widget.TabIndicatorLayout;

import java.io.File;

public class ActivityAccount extends ActivityBaseCommonTitle implements View.OnClickListener,
	TabIndicatorLayout.IOnTabChangedListener, IOnRefreshListener, AdapterComment.IOnClickCommentListener {
	
	/**
	 * Key for the Serializable User extra; when it is absent the page shows the signed-in user.
	 */
	public static final String EXTRA_USER = "extra_user";
	
	private User mUser;// 当前页面要显示的user信息
	
	private PRMListView lv;
	private RelativeLayout layHeader;
	private TabIndicatorLayout tabIndicator;
	private AdapterComment mAdapterMessage;
	private ImageView ivBackground;
	private ImageView ivAvatar;
	private TextView tvNickName;
	private TextView tvDescrib;
	private Button btnEdit;
	
	/**
	 * Decides the title, the header buttons, whether the tab indicator exists and which queries
	 * run.
	 */
	private boolean isSelfHomepager;
	
	// 用户选择图片类型：0-用户头像 1-用户背景
	private int chooseImageType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		
		mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
		// mUser == null is tested first, so getId() is never called on a missing extra;
		// UserManager.getUid() must be non-null here because equals is called on it.
		isSelfHomepager = mUser == null || UserManager.getUid().equals(mUser.getId());
		if(isSelfHomepager) {
			setTitleText("我");
		} else if(mUser != null) {
			setTitleText(mUser.getNick_name());
		}
		
		mAdapterMessage = new AdapterComment(mContext);
		mAdapterMessage.setIOnClickCommentListener(this);
		
		initViews();
	}
	
	@SuppressWarnings("deprecation")
	private void initViews() {
		
		lv = (PRMListView) findViewById(R.id.lv);
		// The profile header is added before the indicator header, so it sits above the tabs.
		lv.addHeaderView(initHeaderView());
		// Only the own page creates the tab indicator, so tabIndicator stays null for other users;
		// each later use of it sits behind an isSelfHomepager check.
		if(isSelfHomepager) {
			lv.addHeaderView(initIndicatorHeaderView());
		}
		
		lv.setAdapter(mAdapterMessage);
		lv.setIOnRefreshListener(this);
		
		if (isSelfHomepager) {
			// Confirming the dialog logs out through UserManager and closes the page; cancel
			// passes a null listener, so it only closes the dialog.
			this.layTitleBar.displayActionButton(R.string.logout, getcolor(R.color.app_orange), 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MovieDialog.showDialog(mContext, "确认退出登录？", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UserManager.logout(mContext);
							finish();
						}
					}, "取消", null);
					
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	private View initHeaderView() {
		
		View header = View.inflate(mContext, R.layout.header_homepager, null);
		
		layHeader = (RelativeLayout) header.findViewById(R.id.lay_header);
		// The header keeps a 750:500 aspect ratio against the screen width; for example, a width
		// of 1080 gives 1080 * 500 / 750 = 720 px.
		int height = (int) (getScreenWidth() * 500 * 1.0f / 750);
		layHeader.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height));
		
		ivBackground = (ImageView) header.findViewById(R.id.iv_background);
		ivBackground.setOnClickListener(this);
		
		ivAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
		ivAvatar.setOnClickListener(this);
		
		tvNickName = (TextView) header.findViewById(R.id.tv_nick_name);
		tvDescrib = (TextView) header.findViewById(R.id.tv_describ);
		
		btnEdit = (Button) header.findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(this);
		
		// For other users the edit button is hidden and the background listener is cleared, but
		// the avatar keeps its listener, so onClickAvatar checks isSelfHomepager again.
		if(isSelfHomepager){
			btnEdit.setVisibility(View.VISIBLE);
			ivBackground.setOnClickListener(this);
		} else {
			btnEdit.setVisibility(View.GONE);
			ivBackground.setOnClickListener(null);
		}
		
		return header;
	}
	
	private View initIndicatorHeaderView() {
		View header = View.inflate(mContext, R.layout.header_homepager_indicator, null);
		
		tabIndicator = (TabIndicatorLayout) header.findViewById(R.id.tab_indicator);
		// Tab order sets the indices used elsewhere: 0 is works, 1 is favourites, 2 is messages.
		tabIndicator.setTabs(new String[]{"作品", "收藏", "消息"});
		tabIndicator.setIOnTabChangedListener(this);
		
		return header;
	}
	
	@Override
	public void checked(int index) {
		refreshListData();
	}
	
	/**
	 * Loads lazily, from onResume and from every tab change; only the messages tab triggers a
	 * load, and only when its adapter is still empty. For example, returning to the page with
	 * messages already listed sends no request.
	 */
	private void refreshListData() {
		if(!isSelfHomepager) {
			return;
		}
		
		if(tabIndicator.getCheckedIndex() == 1) {// 收藏
		} else if(tabIndicator.getCheckedIndex() == 2) {// 消息
			if(mAdapterMessage.isEmpty()) {
				lv.showLoadingProgress();
				refreshData();
			}
		} else {// 作品
		}
	}
	
	/**
	 * Each branch resets the list's page number before querying, so a refresh always starts from
	 * the first page; another user's page always queries works.
	 */
	private void refreshData() {
		
		if(isSelfHomepager) {
			if(tabIndicator.getCheckedIndex() == 1) {// 收藏
				lv.resetPageNo();
				sendQueryFavProductions();
			} else if(tabIndicator.getCheckedIndex() == 2) {// 消息
				lv.resetPageNo();
				sendQueryMessages();
			} else {// 作品
				lv.resetPageNo();
				sendQueryMyProductions();
			}
		} else {
			lv.resetPageNo();
			sendQueryMyProductions();
		}
		
	}
	
	/**
	 * 查询我的作品
	 */
	private void sendQueryMyProductions() {
		// The own page queries by the signed-in uid, otherwise by the viewed user's id, which is
		// non-null because a null mUser makes the page the owner's.
		String pUserId = "";
		if(isSelfHomepager) {
			pUserId = UserManager.getUid();
		} else {
			pUserId = mUser.getId();
		}
	}
	
	/**
	 * 查询收藏的作品
	 */
	private void sendQueryFavProductions() {
	}
	
	/**
	 * 查询消息列表
	 */
	private void sendQueryMessages() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The header is set up before the list check so the nickname is current on every return to
		// the page.
		setupUserData();
		
		refreshListData();
	}
	
	private void setupUserData() {
		// On the own page mUser is replaced with UserManager.sUser on each resume, so the header
		// follows the current user, for example after returning from ActivityAccountEdit; that
		// user must be non-null or getNick_name fails.
		if(isSelfHomepager) {
			mUser = UserManager.sUser;
		}
		
		tvNickName.setText(mUser.getNick_name());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_avatar:// 头像
			onClickAvatar();
			break;
			
		case R.id.iv_background:// 背景
			onClickBackground();
			break;
		
		case R.id.btn_edit:// 完善资料
			startActivity(new Intent(mContext, ActivityAccountEdit.class));
			break;
		}
		
	}
	
	private void onClickAvatar() {
		if(isSelfHomepager) {
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The confirm callback records the choice as type 0, the avatar.
					chooseImageType = 0;
					
				}
			};
			DialogUtil.showDialog(mContext, "修改用户头像？", "修改", clickedOk, "取消", null);
		}
	}
	
	private void onClickBackground() {
		if(isSelfHomepager) {
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The confirm callback records the choice as type 1, the background.
					chooseImageType = 1;
					
				}
			};
			DialogUtil.showDialog(mContext, "确定要修改背景吗？", "修改", clickedOk, "取消", null);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 刷新用户头像
	 */
	private void refreshUserAvatar(String uploadPath) {
		
	}
	
	/**
	 * 加载用户头像，本地路径
	 */
	private void loadAvatar(String filePath) {
		// The local path is turned into a file URI for the image loader; the rounded bitmap is set
		// only when both the loaded and the converted bitmap pass BitmapUtil.isEnable, otherwise
		// the avatar keeps its current image.
		ImageLoader.getInstance().loadImage(Uri.fromFile(new File(filePath)).toString(), 
				new SimpleImageLoadingListener(){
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
	
	/**
	 * 刷新用户背景
	 */
	private void refreshUserBackground(String uploadPath) {
		
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh goes through refreshData, so paging is reset before the query.
		refreshData();
	}

	@Override
	public void loadMore() {
		// Unlike refreshData, the page number is not reset here, so the list's current page number
		// is used for the next page.
		if(!isSelfHomepager) {
			sendQueryMyProductions();
		} else {
			if(tabIndicator.getCheckedIndex() == 1) {// 收藏
				sendQueryFavProductions();
			} else if(tabIndicator.getCheckedIndex() == 2) {// 消息
				sendQueryMessages();
			} else {// 作品
				sendQueryMyProductions();
			}
		}
	}
	
	@Override
	public void onClickComment(Comment comment) {
		
	}
}
