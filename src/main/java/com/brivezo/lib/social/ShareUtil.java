/*
 * Builds ShareSDK share parameters from a ShareData for WeChat, WeChat Moments, Sina Weibo,
 * Tencent Weibo, Renren, QZone and QQ, then calls share on the matching platform. Each public
 * share method first queues a progress dialog on the calling thread's Looper and runs
 * SocialModule.init. It then wraps the caller's listener in WeiboShareListener, which forwards the
 * result and dismisses the dialog through ProgressHandler messages. share2Weibo adds an
 * authorization step: when the platform has no valid token it starts authorization, and
 * WeiboAuthorizeListener repeats the share once authorization completes. bitmap2FileForUpload
 * writes a bitmap to a JPEG file that can be used as a share image.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivezo.lib.social.ShareData.ShareType;
import com.brivezo.util.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>分享相关工具函数</p>
 *
 */
public final class ShareUtil {

	/**
	 * Message codes understood by ProgressHandler: the authorize listener sends MSG_SHOW_PROGRESS
	 * before resuming a share, and the share listener sends MSG_DISMISS_PROGRESS for every
	 * outcome.
	 */
	private static final int MSG_SHOW_PROGRESS = 1;
	private static final int MSG_DISMISS_PROGRESS = 2;
	
	/**
	 * 保证显示的进度对话框可以油动画帧。
	 * @param context 上下文
	 */
	private static void showProgressOnUIThread(final Context context){
		// new Handler() binds to the current thread's Looper, so on a thread without one the
		// dialog is skipped instead of failing; when a Looper exists, the post delays showing
		// until the current call has returned and the Looper runs again.
		if(Looper.myLooper() != null){
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					Progress.showProgress(context);
				}
			});
		}
	}

	/**
	 * 分享到微信朋友圈
	 * @param context 上下文
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2WechatMoments(Context context, ShareData data, PlatformActionListener listener){
		// In every share method here the progress post comes first and SocialModule.init runs
		// before the platform lookup; the wrapping listener is set before share so the result
		// reaches WeiboShareListener.
		showProgressOnUIThread(context);

		SocialModule.init(context);
		Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(new WeiboShareListener(listener));
		String title = data.title;

		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		// This is a separate if, so for text and Text_Image_text none of the branches below run;
		// for the other types the else-if chain below sets shareType, and a type matching no
		// branch leaves the ShareParams defaults.
		if(data.type == ShareType.text || data.type == ShareType.Text_Image_text){
			sp.shareType = 1;
			sp.text = data.text;
		}
		if (data.type == ShareType.image) {
			sp.shareType = 2;
			sp.title = title;
			sp.text = data.text;
			// URL-based images go into imageUrl and local ones into imagePath, with getImagePath
			// supplying the value in both cases; each media branch repeats this split.
			if (data.shareImage.isURLPath()) {
				sp.imageUrl = data.shareImage.getImagePath(context);
			} else {
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}
		else if (data.type == ShareType.audio || data.type == ShareType.Audio_Text) {
			// In the audio branch data.url becomes the music link and data.titleUrl the page link,
			// while the webpage branch below puts data.url into url.
			sp.shareType = 5;
			sp.title = title;
			sp.text = data.text;
			sp.musicUrl = data.url;
			sp.url = data.titleUrl;
			if (data.shareImage.isURLPath()) {
				sp.imageUrl = data.shareImage.getImagePath(context);
			} else {
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}
		else if (data.type == ShareType.webpage || data.type == ShareType.Webpage_Text) {
			sp.shareType = 4;
			sp.title = title;
			sp.text = data.text;
			sp.url = data.url;
			if (data.shareImage.isURLPath()) {
				sp.imageUrl = data.shareImage.getImagePath(context);
			} else {
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}

		wechatMoments.share(sp);

	}

	/**
	 * 分享到微信
	 * @param context 上下文
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2Wechat(Context context, ShareData data, PlatformActionListener listener){
		showProgressOnUIThread(context);

		SocialModule.init(context);
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.setPlatformActionListener(new WeiboShareListener(listener));
		String title = data.title;

		Wechat.ShareParams sp = new Wechat.ShareParams();
		// Same type-to-parameter mapping as share2WechatMoments, built on Wechat.ShareParams for
		// the Wechat platform.
		if(data.type == ShareType.text || data.type == ShareType.Text_Image_text){
			sp.shareType = 1;
			sp.text = data.text;
		}

		if (data.type == ShareType.image) {
			sp.shareType = 2;
			sp.title = title;
			sp.text = data.text;
			if (data.shareImage.isURLPath()) {
				sp.imageUrl = data.shareImage.getImagePath(context);
			} else {
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}
		else if (data.type == ShareType.audio || data.type == ShareType.Audio_Text) {
			sp.shareType = 5;
			sp.title = title;
			sp.text = data.text;
			sp.musicUrl = data.url;
			sp.url = data.titleUrl;
			if (data.shareImage.isURLPath()) {
				sp.imageUrl = data.shareImage.getImagePath(context);
			} else {
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}
		else if (data.type == ShareType.webpage || data.type == ShareType.Webpage_Text) {
			sp.shareType = 4;
			sp.title = title;
			sp.text = data.text;
			sp.url = data.url;
			if (data.shareImage.isURLPath()) {
				sp.imageUrl = data.shareImage.getImagePath(context);
			} else {
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}

		wechat.share(sp);
	}

	/**
	 * 分享到指定微博
	 * @param context 上下文
	 * @param platformName 微博平台名称
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2Weibo(Context context, String platformName, ShareData data, PlatformActionListener listener){
		// A true result means authorization has started and the share is deferred to
		// WeiboAuthorizeListener.onComplete, so the share runs at once only when a valid token
		// already exists.
		boolean startAuthorize = authorize(context, platformName, data, listener);
		if(!startAuthorize){
			startShare2Weibo(context, data, platformName, listener);
		}
	}
	
	/**
	 * 判断是否用户需要授权。如果需要授权，则直接启动当前调用的页面
	 * @param context 上下文
	 * @param platformName 平台代号
	 * @param data 分享内容
	 * @param listener 分享监听器
	 * @return true 启动授权；false 不需要授权
	 */
	private static boolean authorize(Context context, String platformName, ShareData data, PlatformActionListener listener){
		SocialModule.init(context);

		boolean needAuthorize = false;
		// Only a missing or invalid token triggers authorization; the listener installed here
		// carries the share data and the platform name so the same share can be resumed later.
		if(!SocialUtil.isOAuthAvailable(context, platformName)){
			Platform weibo = ShareSDK.getPlatform(context, platformName);
			weibo.authorize();
			weibo.setPlatformActionListener(new WeiboAuthorizeListener(context, data, platformName, listener));
			needAuthorize = true;
		}
		
		return needAuthorize;
	}
	
	/**
	 * 分享到新浪微博
	 * @param context 上下文
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2SinaWeibo(Context context, ShareData data, PlatformActionListener listener){
		showProgressOnUIThread(context);

		SocialModule.init(context);
		Platform sinaWeibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		sinaWeibo.setPlatformActionListener(new WeiboShareListener(listener));
		
		// The posted text joins text, link and customText with single spaces and skips empty
		// parts: text "Hi", link "L" and customText "C" give "Hi L C", and with an empty link the
		// result is "Hi C".
		StringBuilder sb = new StringBuilder();
		sb.append(data.text);
		if(!TextUtils.isEmpty(data.link)){
			sb.append(" ");
			sb.append(data.link);
		}
		if(!TextUtils.isEmpty(data.customText)){
			sb.append(" ");
			sb.append(data.customText);
		}
		
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text =sb.toString();
		// Types without an image (text, Audio_Text, Webpage_Text) skip this block, so shareImage
		// is read only for the other types.
		if(data.type != ShareType.text && data.type != ShareType.Audio_Text && data.type != ShareType.Webpage_Text){
			if(data.shareImage.isURLPath()){
				sp.imageUrl = data.shareImage.getImagePath(context);
			}else{
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}
		
		sinaWeibo.share(sp);
	}
	
	/**
	 * 分享到腾讯微博
	 * @param context 上下文
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2TencentWeibo(Context context, ShareData data, PlatformActionListener listener){
		showProgressOnUIThread(context);

		SocialModule.init(context);
		Platform tWeibo = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		tWeibo.setPlatformActionListener(new WeiboShareListener(listener));
		
		// Same text composition and image rule as share2SinaWeibo.
		StringBuilder sb = new StringBuilder();
		sb.append(data.text);
		if(!TextUtils.isEmpty(data.link)){
			sb.append(" ");
			sb.append(data.link);
		}
		if(!TextUtils.isEmpty(data.customText)){
			sb.append(" ");
			sb.append(data.customText);
		}
		
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = sb.toString();
		if(data.type != ShareType.text && data.type != ShareType.Audio_Text && data.type != ShareType.Webpage_Text){
			if(data.shareImage.isURLPath()){
				sp.imageUrl = data.shareImage.getImagePath(context);
			}else{
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}
		
		tWeibo.share(sp);
	}
	
	/**
	 * 分享到人人网
	 * @param context 上下文
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2Renren(Context context, ShareData data, PlatformActionListener listener){
		showProgressOnUIThread(context);

		SocialModule.init(context);
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		renren.setPlatformActionListener(new WeiboShareListener(listener));
		
		// This composed text goes into comment, while sp.text below receives the title.
		StringBuilder sb = new StringBuilder();
		sb.append(data.text);
		if(!TextUtils.isEmpty(data.link)){
			sb.append(" ");
			sb.append(data.link);
		}
		if(!TextUtils.isEmpty(data.customText)){
			sb.append(" ");
			sb.append(data.customText);
		}

		Renren.ShareParams sp = new Renren.ShareParams();
		// A null title, or one of 30 characters or more, leaves sp.title unset: a 29-character
		// title is kept and a 30-character one is dropped.
		if(data.title != null && data.title.length() < 30){
			sp.title = data.title;
		}
		if(!TextUtils.isEmpty(data.titleUrl)){
			sp.titleUrl = data.titleUrl;
		}else{
			// An empty titleUrl is sent as an empty string instead of being left unset.
			sp.titleUrl = "";
		}
		sp.comment = sb.toString();
		sp.text = data.title;
		// Only Webpage_Text shares go out without an image, and in that case both image fields are
		// cleared explicitly.
		if (data.type != ShareType.Webpage_Text) {
			if(data.shareImage.isURLPath()){
				sp.imageUrl = data.shareImage.getImagePath(context);
			}else{
				sp.imagePath = data.shareImage.getImagePath(context);
			}
		}
		else {
			sp.imagePath = null;
			sp.imageUrl = null;
		}
		
		renren.share(sp);
	}

	/**
	 * 分享到QQ平台中的QZone
	 * @param context 上下文
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2Qzone(Context context, ShareData data, PlatformActionListener listener){
		showProgressOnUIThread(context);

		SocialModule.init(context);
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(new WeiboShareListener(listener));
		
		QZone.ShareParams sp = new QZone.ShareParams();

		// QZone text is text plus link only, so "Hi" and link "L" give "Hi L"; customText is not
		// included, unlike in the Weibo and Renren methods.
		StringBuilder sb = new StringBuilder();
		sb.append(data.text);
		if(!TextUtils.isEmpty(data.link)){
			sb.append(" ");
			sb.append(data.link);
		}

		sp.title = data.title;
		sp.titleUrl = !TextUtils.isEmpty(data.titleUrl) ? data.titleUrl : "";
		sp.site = data.site;
		sp.siteUrl = data.siteUrl;
		sp.comment = "";
		sp.text = sb.toString();
		// The image is attached for every share type here, so data.shareImage must be non-null for
		// QZone and also for QQ below.
		if(data.shareImage.isURLPath()){
			sp.imageUrl = data.shareImage.getImagePath(context);
		}else{
			sp.imagePath = data.shareImage.getImagePath(context);
		}
		qzone.share(sp);
	}
	
	/**
	 * 分享到QQ平台中的QQ
	 * @param context 上下文
	 * @param data 分享内容
	 * @param listener 分享监听器
	 */
	public static void share2QQ(Context context, ShareData data, PlatformActionListener listener){
		showProgressOnUIThread(context);

		SocialModule.init(context);
		Platform qzone = ShareSDK.getPlatform(context, QQ.NAME);
		qzone.setPlatformActionListener(new WeiboShareListener(listener));
		
		QQ.ShareParams sp = new QQ.ShareParams();

		// Same text and image rules as share2Qzone, without site, siteUrl or comment.
		StringBuilder sb = new StringBuilder();
		sb.append(data.text);
		if(!TextUtils.isEmpty(data.link)){
			sb.append(" ");
			sb.append(data.link);
		}

		sp.title = data.title;
		sp.titleUrl = !TextUtils.isEmpty(data.titleUrl) ? data.titleUrl : "";

		sp.text = sb.toString();
		if(data.shareImage.isURLPath()){
			sp.imageUrl = data.shareImage.getImagePath(context);
		}else{
			sp.imagePath = data.shareImage.getImagePath(context);
		}
		qzone.share(sp);
	}
	
	/**
	 * 检查是否存在给定的文件。如果找不到对应地址的文件，则返回应用的icon
	 * @param context 上下文
	 * @param imagePath 文件地址
	 * @return 可用的文件地址
	 */
	private static String existsImage(Context context, String imagePath){
		String returnImagePath;
		// An empty path and a path whose file does not exist both fall back to
		// Util.retrieveAppIconFromAssets; any other path is returned unchanged.
		if(!TextUtils.isEmpty(imagePath)){
			returnImagePath = imagePath;
			File image = new File(returnImagePath);
			if(!image.exists()){
				returnImagePath = Util.retrieveAppIconFromAssets(context);
			}
		}else{
			returnImagePath = Util.retrieveAppIconFromAssets(context);
		}
		return returnImagePath;
	}
	
	/**
	 * 将Bitmap对象转化为File保存
	 * @param bitmap Bitmap对象
	 * @return 分享用文件对应的地址
	 */
	public static String bitmap2FileForUpload(Bitmap bitmap){
		// Returns the path from Util.getUploadImagePath on success and an empty string on any
		// exception, so callers can check the result with TextUtils.isEmpty.
		String bitmap2FileForUpload = Util.getUploadImagePath();
		FileOutputStream fos = null;
		try {
			File file = new File(bitmap2FileForUpload);
			if(!file.exists()){
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; the bitmap goes to Util.recycleBitmap only
			// after compress returns, and if writing throws it is left untouched.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			Util.recycleBitmap(bitmap);
		} catch (Exception e) {
			bitmap2FileForUpload = "";
			e.printStackTrace();
		}finally{
			// Runs on both paths so the stream is closed even when compress fails; fos is still
			// null if creating the file or opening the stream failed.
			Util.close(fos);
		}
		return bitmap2FileForUpload;
	}
	
	/**
	 * 启动给定类型的微博分享
	 * @param context 上下文
	 * @param data 分享内容
	 * @param platformName 平台名
	 * @param listener 分享监听器
	 */
	private static void startShare2Weibo(Context context, ShareData data, String platformName, PlatformActionListener listener){
		// Only Sina Weibo, Tencent Weibo, Renren and QZone are dispatched; any other name, or an
		// empty one, does nothing, so share2Weibo never reaches QQ or WeChat.
		if(!TextUtils.isEmpty(platformName)){
			if(SinaWeibo.NAME.equals(platformName)){
				share2SinaWeibo(context, data, listener);
			}else if(TencentWeibo.NAME.equals(platformName)){
				share2TencentWeibo(context, data, listener);
			}else if(Renren.NAME.equals(platformName)){
				share2Renren(context, data, listener);
			}else if(QZone.NAME.equals(platformName)){
				share2Qzone(context, data, listener);
			}
		}
	}
	
	/**
	 * 用于处理进度对话框显示和隐藏的帮助类
	 *
	 */
	private static class ProgressHandler extends Handler{
		/**
		 * Held weakly so a queued message does not keep a context alive; showing is skipped once
		 * the context has been collected, while dismissing needs no context.
		 */
		private WeakReference<Context> mContext;
		
		public ProgressHandler(Context context) {
			mContext = new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_SHOW_PROGRESS){
				if(mContext != null && mContext.get() != null ){
					Progress.showProgress(mContext.get());
				}
			}else if(msg.what == MSG_DISMISS_PROGRESS){
				Progress.dismissProgress();
			}
		}
	}
	
	
	/**
	 * 微博授权监听器，授权成功后继续分享
	 *
	 */
	private static class WeiboAuthorizeListener implements PlatformActionListener{

		/**
		 * State captured so onComplete can repeat the original share2Weibo request after
		 * authorization.
		 */
		private Context mContext;
		private ShareData mShare;
		private String mWeiboName;
		private PlatformActionListener mShareListener;
		private Handler handler;

		public WeiboAuthorizeListener(Context context, ShareData share, String weiboName, PlatformActionListener shareListener) {
			mContext = context;
			mShare = share;
			mWeiboName = weiboName;
			mShareListener = shareListener;
			initHandler();
		}

		private void initHandler() {
			// The handler exists only on a thread with a Looper; without one, onComplete resumes
			// the share without the extra progress message.
			if(Looper.myLooper() != null){
				handler = new ProgressHandler(mContext);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// A cancel or error during authorization goes straight to the caller's listener, and
			// no share is attempted.
			if(mShareListener != null){
				mShareListener.onCancel(platform, action);
			}
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			if(handler != null){
				// The caller's listener is not told about authorization success; it only receives
				// the outcome of the resumed share, which startShare2Weibo wraps in
				// WeiboShareListener.
				handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
			}
			startShare2Weibo(mContext, mShare, mWeiboName, mShareListener);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			if(mShareListener != null){
				mShareListener.onError(platform, action, t);
			}
		}
	}
	
	/**
	 * 分享监听器
	 *
	 */
	private static class WeiboShareListener implements PlatformActionListener{
		private PlatformActionListener mShareListener;
		private Handler handler;

		public WeiboShareListener(PlatformActionListener mShareListener) {
			this.mShareListener = mShareListener;
			initHandler();
		}
		
		private void initHandler(){
			if(Looper.myLooper() != null){
				// A null context is enough here because this handler only ever receives
				// MSG_DISMISS_PROGRESS, which does not use it.
				handler = new ProgressHandler(null);
			}
		}

		private void performDismissProgress(){
			// Every outcome ends here, so the dialog queued by showProgressOnUIThread is dismissed
			// once the platform reports back.
			if(handler != null){
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
			}
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			if(mShareListener != null){
				mShareListener.onCancel(platform, action);
			}
			Log.e("test", "onCancel....");
			performDismissProgress();
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			if(mShareListener != null){
				mShareListener.onComplete(platform, action, res);
			}
			Log.e("test", "onComplete....");
			performDismissProgress();
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// specially for qzone
			if(QZone.NAME.equals(platform.getName())){
				// QZone errors are checked for a "&response=" part whose JSON "ret" value can turn
				// the error into a success.
				if(t != null && !TextUtils.isEmpty(t.getMessage())){
					String errorMessage = t.getMessage();
					int index = errorMessage.indexOf("&response=");
					if(index != -1){
						int end = errorMessage.indexOf("}", index + 1);
						// The JSON runs from just after "&response=" through the first closing
						// brace after it, so only a flat object is read: a message ending in
						// &response={"ret":"0","msg":"ok"} yields {"ret":"0","msg":"ok"}.
						String jsonString = errorMessage.substring(index + "&response=".length(), end + 1);
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							String ret = jsonObject.getString("ret");
							// A ret of "0" is reported to the caller as onComplete with a null
							// result map, and the return skips the error path.
							if("0".equals(ret)){
								// maybe success
								if(mShareListener != null){
									mShareListener.onComplete(platform, action, null);
								}
								performDismissProgress();
								return;
							}
						} catch (JSONException e) {
							// A parse failure or a missing ret falls through to the normal error
							// report below, as does any ret other than "0".
							e.printStackTrace();
						}
						
					}
				}
			}
			
			if(mShareListener != null){
				mShareListener.onError(platform, action, t);
			}
			Log.e("test", "onError...." + t);
			performDismissProgress();
		}
	}
}
