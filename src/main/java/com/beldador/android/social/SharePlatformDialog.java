/*
 * Shows a top-anchored, full-width dialog where the user previews and confirms a share to one
 * platform. The constructor takes the platform key and content. onCreate inflates the views, picks
 * the platform logo, fills in the text and preview image, and may swap a URL image for a local
 * cached copy. Confirming hands a copy of the content to ShareUtil, or for WeChat Favorite builds
 * ShareSDK params directly. SDK callbacks become handler messages, so success and failure are
 * handled on the handler's thread; there, success notifies the listener and closes the dialog.
 */
package com.beldador.android.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareImage;
import com.brivezo.lib.social.ShareUtil;
import com.brivezo.lib.social.SocialModule;
import com.brivezo.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.beldador.android.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SharePlatformDialog extends Dialog implements View.OnClickListener {
	private static final int MSG_SHARE_COMPLETE = 1;
	private static final int MSG_SHARE_ERROR = 2;
	
	private Context mContext;
	private String mSharePlatform;
	private ShareData mShareData;
	
	private IOnShareActionListener mOnShareActionListener;

	/**
	 * Callback for every ShareUtil route. It only posts messages, so it can be called on whichever
	 * thread the SDK uses.
	 */
	private PlatformActionListener mPlatformShareListener = new PlatformShareListener();
	/**
	 * Bound to the looper of the constructing thread, and holds this dialog only through a weak
	 * reference.
	 */
	private Handler mHandler = new ShareHandler(this);
	
	private EditText edtShare;
	private ImageView ivShareImage;
	private View viewPlatform;
	private Button btnCancel,btnCommit;
	/**
	 * platform is compared with equals in fillShareData, so it must not be null. shareData is kept
	 * by reference, and its shareImage may be replaced in onCreate.
	 */
	public SharePlatformDialog(Context context,String platform,ShareData shareData) {
		super(context, R.style.Style_Dialog);
		mContext = context;
		// 分享的平台
		mSharePlatform=platform;
		// 分享的内容
		mShareData=shareData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = ViewUtil.inflate(mContext, R.layout.dialog_share_info);
		initView(view);
		setContentView(view);
		
		// Must follow initView, which assigns the view fields this reads. mShareData must be
		// non-null because its content is read unconditionally.
		fillShareData();

		WindowManager wManager = getWindow().getWindowManager();
		// Full display width, unlike the 90% used by ShareDialog.
		int width = wManager.getDefaultDisplay().getWidth();
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow_TopEnter);
		getWindow().setGravity(Gravity.TOP);
	}
	private void initView(View view) {
		edtShare=(EditText) view.findViewById(R.id.edt_share);
		ivShareImage=(ImageView) view.findViewById(R.id.iv_share_image);
		viewPlatform=view.findViewById(R.id.view_platform);
		btnCancel=((Button) view.findViewById(R.id.btn_cancel));
		btnCancel.setOnClickListener(this);
		btnCommit=((Button) view.findViewById(R.id.btn_commit));
		btnCommit.setOnClickListener(this);
	}
	private void fillShareData() {
		// A key that matches none of these leaves the logo view with its layout background.
		if(mSharePlatform.equals(Platforms.QQ_2)){
			viewPlatform.setBackgroundResource(R.drawable.logo_qq);
		}else if(mSharePlatform.equals(Platforms.QZONE)){
			viewPlatform.setBackgroundResource(R.drawable.logo_qzone);
		}else if(mSharePlatform.equals(Platforms.WECHAT)){
			viewPlatform.setBackgroundResource(R.drawable.logo_wechat);
		}else if(mSharePlatform.equals(Platforms.SINA_WEIBO)){
			viewPlatform.setBackgroundResource(R.drawable.logo_sina_weibo);
		}else if(mSharePlatform.equals(Platforms.WECHAT_MOMENTS)){
			viewPlatform.setBackgroundResource(R.drawable.logo_wechat_moments);
		}else if(mSharePlatform.equals(Platforms.WECHAT_FAVORITE)){
			viewPlatform.setBackgroundResource(R.drawable.logo_wechatfavorite);
		}
		
		edtShare.setText(mShareData.content);
		
		int w = ResourceUtil.dp2px(mContext, 70);
		int h = ResourceUtil.dp2px(mContext, 120);

		ImageSize targetImageSize = new ImageSize(w,h);
		boolean isImageUrl=false;
		// A null shareImage skips both branches below, so no preview is loaded and the image view
		// keeps its layout visibility.
		if(mShareData.shareImage!=null){
			isImageUrl=mShareData.shareImage.isURLPath();
		}
		// For a URL image, the loader's disk-cache file, when present, is copied to temp_share_image.jpg in the
		// cache dir, and mShareData.shareImage is replaced by that local path. Every URL share
		// reuses and overwrites the same file name.
		if(isImageUrl){
			ivShareImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mShareData.shareImage.getImagePath(mContext), ivShareImage,null, null);
			File cachedPoster=ImageLoader.getInstance().getDiscCache().get(mShareData.shareImage.getImagePath(mContext));
			// If the image is not yet in the disk cache, shareImage keeps its URL path.
			if(cachedPoster.exists()){
				String posterPath=cachedPoster.getAbsolutePath();
				String shareImagePath = FileUtil.copyFile2CacheDir(mContext, posterPath, "temp_share_image.jpg");
				mShareData.shareImage=new ShareImage(shareImagePath);
			}
		}else if(mShareData.shareImage!=null){
			ivShareImage.setVisibility(View.VISIBLE);
			BitmapFactory.Options opts=BitmapUtil.computeSampleSize(mShareData.shareImage.getImagePath(mContext), w, -1);
			// Decoded on the calling thread, using the options BitmapUtil computed for width w.
			Bitmap bitmap= BitmapFactory.decodeFile(mShareData.shareImage.getImagePath(mContext),opts);
			ivShareImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			performShare();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
	private void performShare() {
		// Works on a copy, so the site fields set below are written to the new object and not to
		// mShareData.
		ShareData share = new ShareData(mShareData);
		//******************************根据实际不同的项目,需修改部分***********************************
		share.site = TextUtil.getString(mContext,R.string.app_name);
		share.siteUrl = "";
		//*******************************************************************************

		if(Platforms.WECHAT.equals(mSharePlatform)){
			ShareUtil.share2Wechat(mContext, share, mPlatformShareListener);
		}else if(Platforms.WECHAT_MOMENTS.equals(mSharePlatform)){
			ShareUtil.share2WechatMoments(mContext, share, mPlatformShareListener);
		}else if(WechatFavorite.NAME.equals(mSharePlatform)){
			// 增加微信收藏
			Progress.showProgress(mContext);
			
			// The SDK is initialised before getPlatform looks up WeChat Favorite. The progress
			// shown above is closed by WeiboShareListener, and again by ShareHandler.
			SocialModule.init(mContext);
			Platform wechatFavorite = ShareSDK.getPlatform(mContext,WechatFavorite.NAME);
			// Results go through WeiboShareListener, which forwards them to mPlatformShareListener
			// so they reach the same handler.
			wechatFavorite.setPlatformActionListener(new WeiboShareListener());
			
			String title = share.title;
		
			// WechatMoments.ShareParams carries the favorite's fields. A share type not listed
			// below leaves shareType unset.
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			// Text types send only the text. The image, audio and webpage branches call methods on
			// share.shareImage, so those types need an image set.
			if(share.type == ShareData.ShareType.text || share.type == ShareData.ShareType.Text_Image_text){
				sp.shareType = Platform.SHARE_TEXT;
				sp.text = share.text;
			}else if(share.type == ShareData.ShareType.image){
				sp.shareType = Platform.SHARE_IMAGE;
				sp.title=title;
				sp.text = share.text;
				// A URL image goes in imageUrl and a local one in imagePath. The same split
				// repeats in the branches below.
				if(share.shareImage.isURLPath()){
					sp.imageUrl = share.shareImage.getImagePath(mContext);
				}else{
					sp.imagePath = share.shareImage.getImagePath(mContext);
				}
			}else if(share.type == ShareData.ShareType.audio || share.type == ShareData.ShareType.Audio_Text){
				sp.shareType = Platform.SHARE_MUSIC;
				sp.title=title;
				sp.text = share.text;
				// Here url carries the music address and titleUrl becomes the page link.
				sp.musicUrl = share.url;
				sp.url = share.titleUrl;
				if(share.shareImage.isURLPath()){
					sp.imageUrl = share.shareImage.getImagePath(mContext);
				}else{
					sp.imagePath = share.shareImage.getImagePath(mContext);
				}
			}else if(share.type == ShareData.ShareType.webpage || share.type == ShareData.ShareType.Webpage_Text){
				sp.shareType = Platform.SHARE_WEBPAGE;
				sp.title=title;
				sp.text = share.text;
				sp.url = share.url; 
				if(share.shareImage.isURLPath()){
					sp.imageUrl = share.shareImage.getImagePath(mContext);
				}else{
					sp.imagePath = share.shareImage.getImagePath(mContext);
				}
			}
			wechatFavorite.share(sp);
		}else if(Platforms.QQ_2.equals(mSharePlatform)){
			ShareUtil.share2QQ(mContext, share, mPlatformShareListener);
		}else{
			ShareUtil.share2Weibo(mContext, mSharePlatform, share, mPlatformShareListener);
		}
	}
	/**
	 * 分享成功
	 */
	private void performShareSuccess() {
		// Reached only from ShareHandler while the dialog is showing. The listener is always told
		// true, because errors only produce a toast.
		ToastUtil.showShort(mContext, "分享成功");
		if(mOnShareActionListener!=null){
			mOnShareActionListener.onShareComplete(true);
		}
		this.dismiss();
	}
	
	public void setIOnShareActionListener(IOnShareActionListener listener){
		mOnShareActionListener=listener;
	}
	
	public interface IOnShareActionListener{
		public void onShareComplete(boolean isSuccess);
	}
	

	/**
	 * 分享回调
	 */
	private class PlatformShareListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action,HashMap<String, Object> data) {
			mHandler.sendEmptyMessage(MSG_SHARE_COMPLETE);
		}

		@Override
		public void onError(Platform platform, int action, Throwable data) {
			// Qzone errors are dropped here: no message is posted, so no failure toast appears and
			// the dialog stays open.
			if(!Platforms.QZONE.equalsIgnoreCase(platform.getName())){
				mHandler.sendEmptyMessage(MSG_SHARE_ERROR);
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
		
	}
	private static class ShareHandler extends Handler {
		private WeakReference<SharePlatformDialog> mDialog;

		public ShareHandler(SharePlatformDialog dialog) {
			mDialog = new WeakReference<SharePlatformDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets a closed dialog be garbage-collected while messages are
			// pending. Messages arriving after the dialog is gone or hidden are ignored, and in
			// that case the progress indicator is not closed here.
			if(mDialog != null){
				SharePlatformDialog dialog = mDialog.get();
				if(dialog != null && dialog.isShowing()){
					Progress.dismissProgress();

					if(msg.what == MSG_SHARE_COMPLETE){
						dialog.performShareSuccess();
					}else if(msg.what==MSG_SHARE_ERROR){
						ToastUtil.showShort(dialog.mContext, "分享失败，请稍后重试");
					}
				}
			}
		}
	}
	/**
	 * Wraps mPlatformShareListener for the WeChat Favorite route and closes the progress indicator
	 * after each result.
	 */
	private class WeiboShareListener implements PlatformActionListener{

		private Handler handler;
		
		@Override
		public void onCancel(Platform platform, int action) {
			mPlatformShareListener.onCancel(platform, action);
			Log.e("test", "onCancel....");
			Progress.dismissProgress();
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {
			mPlatformShareListener.onComplete(platform, action, data);
			Log.e("test", "onComplete....");
			Progress.dismissProgress();
		}

		@Override
		public void onError(Platform platform, int action, Throwable arg2) {
			// For a Qzone error, the message is searched for the marker &response= followed by
			// JSON, and a ret of "0" there counts as success. For example, in
			// x&response={"ret":"0"}, start is 1 and the substring runs from index 11 through the
			// first closing brace. If ret parses to "0", onComplete is called with null data.
			if(QZone.NAME.equals(platform.getName())){
				if(arg2!=null&&!TextUtils.isEmpty(arg2.getMessage())){
				
					String message=arg2.getMessage();
					int start=message.indexOf("&response=");
					if(start!=-1){
						int end=message.indexOf("}", start+1);
						 
						String response=message.substring("&response=".length()+start, end+1);
						String ret = ParseUtil.parseString(ParseUtil.parseJSONObject(response), "ret");
						if("0".equals(ret)){
							mPlatformShareListener.onComplete(platform, action, null);
							Progress.dismissProgress();
							return;
						}
					}
				}
			}
			// Any other error, or a Qzone response whose ret is not "0", is forwarded as a
			// failure.
			mPlatformShareListener.onError(platform, action, arg2);
			Log.e("test", "onError...."+arg2);
			Progress.dismissProgress();
		}
			
	}
}
