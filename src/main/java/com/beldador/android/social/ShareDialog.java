/*
 * Presents a dialog of share targets (Sina Weibo, WeChat, WeChat Moments, Qzone, QQ) for one data
 * item of type T, plus an optional report entry. Each target view carries its platform key as a
 * tag. A click asks the subclass's createShareData for content suited to that platform, opens a
 * SharePlatformDialog with it, passes on any share-action listener, and closes this dialog. The
 * report row is shown only when a report listener was given at construction, and tapping it hands
 * the same data item back to that listener.
 */
package com.beldador.android.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.beldador.android.R;
import com.beldador.android.app.SketchbookApp;

import java.util.HashMap;

public abstract class ShareDialog<T> extends Dialog implements View.OnClickListener{	
	private static final int MSG_SHARE_COMPLETE = 1;
	private static final int MSG_SHARE_ERROR = 2;
	private static final int MSG_SHARE_CANCEL = 3;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that constructs the dialog. ShareHandler turns each message into a toast.
	 */
	private Handler mHandler = new ShareHandler();

	private Context   mContext;
	private T		  data;
	private IOnReportListener  mOnReportListener;
	private IOnClickPlatformListener mOnClickPlatformListener;
	private SharePlatformDialog.IOnShareActionListener mOnShareActionListener;
	
	/**
	 * 举报点击回调
	 */
	public interface IOnReportListener<T> {
		public void onReport(T data);
	}
	/**
	 * 平台点击回调
	 */
	public interface IOnClickPlatformListener {
		public void onClickPlatform(String platform,ShareData shareData);
	}
	
	/**
	 * listener may be null, and this choice cannot be changed later: onCreate reads it to decide
	 * whether the report row is visible.
	 */
	public ShareDialog(Context context,T data, IOnReportListener listener) {
		super(context, R.style.Style_Dialog);
		mContext = context;
		this.data = data;
		mOnReportListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = ViewUtil.inflate(mContext, R.layout.dialog_share);

		View laySinaWeibo = view.findViewById(R.id.lay_sina_weibo);
		// The tag is the platform key that onClick reads back as a String. The same pattern
		// repeats for each target below.
		laySinaWeibo.setTag(Platforms.SINA_WEIBO);;
		laySinaWeibo.setOnClickListener(this);
		
		View layWechat = view.findViewById(R.id.lay_wechat);
		layWechat.setTag(Platforms.WECHAT);;
		layWechat.setOnClickListener(this);
		
		View layWechatMoments = view.findViewById(R.id.lay_wechat_moments);
		layWechatMoments.setTag(Platforms.WECHAT_MOMENTS);;
		layWechatMoments.setOnClickListener(this);
		
		View layQzone = view.findViewById(R.id.lay_qzone);
		layQzone.setTag(Platforms.QZONE);;
		layQzone.setOnClickListener(this);
		
		View layQQ = view.findViewById(R.id.lay_qq);
		layQQ.setTag(Platforms.QQ_2);;
		layQQ.setOnClickListener(this);
		
		view.findViewById(R.id.ibtn_close)
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		view.findViewById(R.id.lay_report).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnReportListener!=null){
					mOnReportListener.onReport(data);
				}
			}
		});
		View layReportContent=view.findViewById(R.id.lay_report_content);
		if(mOnReportListener==null){
			layReportContent.setVisibility(View.GONE);
		}else{
			layReportContent.setVisibility(View.VISIBLE);
		}
		setContentView(view);
		
		// Tapping outside or pressing back closes the dialog without sharing anything.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		WindowManager wManager = getWindow().getWindowManager();
		// Width is 90% of the default display's width, truncated to int. For example, a
		// 1080-pixel-wide display gives 972 pixels.
		int width = (int) (wManager.getDefaultDisplay().getWidth()*0.9f);
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	@Override
	public void onClick(View v) {
		// Only the five target views registered in onCreate use this listener, so the tag is
		// always one of the platform keys set there.
		String platform = (String) v.getTag();
		
		ShareData shareData=createShareData(platform, data);
		// A null result from the subclass cancels the click: no second dialog opens and this one
		// stays visible.
		if(shareData==null){
			return;
		}
		SharePlatformDialog dialog=new SharePlatformDialog(mContext, platform, shareData);;
		if(mOnShareActionListener!=null){
			dialog.setIOnShareActionListener(mOnShareActionListener);

		}
		// The new dialog is shown before this one is dismissed, so the share flow continues in
		// SharePlatformDialog alone.
		dialog.show();
		ShareDialog.this.dismiss();
	}
	
	/**
	 * 提供数据供分享
	 * @param platform 识别分享的平台,根据不同的平台提供不同的数据
	 * @param bean 自定义的数据
	 */
	protected abstract ShareData createShareData(String platform,T bean);
	
	/**
	 * Must be set before a platform is clicked, because it is handed to the SharePlatformDialog
	 * created in onClick.
	 */
	public void setIOnShareActionListener(SharePlatformDialog.IOnShareActionListener listener){
		mOnShareActionListener=listener;
	}
	public void setIOnClickPlatformListener(IOnClickPlatformListener listener){
		mOnClickPlatformListener=listener;
	}
	
	private class ShareActionListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
			mHandler.sendEmptyMessage(MSG_SHARE_COMPLETE);
		}

		@Override
		public void onError(Platform palatform, int action, Throwable arg2) {
			mHandler.sendEmptyMessage(MSG_SHARE_ERROR);
		}

		@Override
		public void onCancel(Platform palatform, int action) {
			mHandler.sendEmptyMessage(MSG_SHARE_CANCEL);
		}
		
	}
	
	private static class ShareHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the shared progress indicator, then shows the toast
			// matching its code, with the application instance as context. Unknown codes only
			// close the progress indicator.
			Progress.dismissProgress();
			if(msg.what == MSG_SHARE_COMPLETE){
				ToastUtil.showShort(SketchbookApp.sInstance, "分享成功");
			}else if(msg.what==MSG_SHARE_ERROR){
				ToastUtil.showShort(SketchbookApp.sInstance, "分享失败，请稍后重试");
			}else if(msg.what==MSG_SHARE_CANCEL){
				ToastUtil.showShort(SketchbookApp.sInstance, "分享已取消");
			}
		}
	}
}
