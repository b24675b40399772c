/*
 * Runs an Alipay account authorization and reports the outcome to an IOAuthListener under the
 * provider name "alipay". createAuthInfo builds and RSA-signs the request string, and auth passes
 * that string to the SDK's AuthTask on a new background thread. The raw result comes back through
 * InternalHandler, which parses it with AuthResult and calls performAuthSuccess or
 * performAuthFailure. The handler uses the Looper of the thread that constructs the object, so an
 * instance must be built on a thread that has one, such as the main thread. The listener is then
 * called on that thread.
 */
package com.brivezo.lib.auth.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.brivezo.lib.auth.IOAuthListener;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AlipayAuth{
	// 返回码
	private static final int SDK_AUTH_FLAG = 1;
	
	private Activity mActivity;
	private String mAuthInfo;
	private IOAuthListener mOAuthListener;
	
	private Handler mHandler = new InternalHandler(this);
	
	/**
	 * Holds the owner only weakly, so a result that arrives after the AlipayAuth has been
	 * collected is dropped without calling any listener.
	 */
	private static class InternalHandler extends Handler{
		private WeakReference<AlipayAuth> mAlipayAuth;
		public InternalHandler(AlipayAuth auth){
			mAlipayAuth = new WeakReference<AlipayAuth>(auth);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_AUTH_FLAG:
                if(mAlipayAuth != null && mAlipayAuth.get() != null){
                	AlipayAuth alipayAuth = mAlipayAuth.get();
                	AuthResult authResult = new AuthResult((String) msg.obj);
                	
                	// 业务详细
                    String resultStatus = authResult.getResultStatus();
                    String resultCode = authResult.getResultCode();
                    // resultStatus 为“9000”且 resultCode 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                        String openId = authResult.getAlipayOpenId();
                        String authCode = authResult.getAuthCode();
                        alipayAuth.performAuthSuccess(openId, authCode);
                    } else {
                        // 授权失败
                    	alipayAuth.performAuthFailure(authResult.getMemo());
                    }	
                }
				break;
			}
		}
	}
	
	public AlipayAuth(Activity activity, String authInfo, IOAuthListener listener){
		mActivity = activity;
		mAuthInfo = authInfo;
		mOAuthListener = listener;
	}
	
	/**
	 * Both callbacks do nothing when no listener was given, so the result is then discarded.
	 */
	private void performAuthSuccess(String openId, String authCode){
		if(mOAuthListener != null){
			mOAuthListener.onOAuthSuccess("alipay", openId, authCode);
		}
	}
	
	private void performAuthFailure(String failureCode){
		if(mOAuthListener != null){
			mOAuthListener.onOAuthFailure("alipay", failureCode);
		}
	}
	
	/**
	 * AuthTask.auth blocks until the user finishes in Alipay, which is why it runs off the calling
	 * thread. Its string result is handed back through mHandler as the object of an SDK_AUTH_FLAG
	 * message. Each call starts a new thread, so two calls run two separate authorizations.
	 */
	public void auth(){
        Runnable authRunnable = new Runnable() {
			
			@Override
			public void run() {
				// 构造AuthTask 对象
	            AuthTask authTask = new AuthTask(mActivity);
	            // 调用授权接口，获取授权结果
	            String result = authTask.auth(mAuthInfo);
	            
	            mHandler.sendMessage(mHandler.obtainMessage(SDK_AUTH_FLAG, result));
			}
		};

        // 在后台线程中执行授权
        Thread authThread = new Thread(authRunnable);
        authThread.start();
	}

	
    /**
     * create the authInfo 's string 
     * 
     * @param appId the app id
     * @param pid the partner id
     * @param targetId the target id
     * @param privateKey the rsa private key
     * @return the resultString which is already signed
     */
    public static String createAuthInfo(String appId, String pid, String targetId, String privateKey){
    	// The content is a run of key="value" pairs joined by "&", with appId, pid and targetId
    	// inserted as given and the current time as sign_date. This exact string is what gets
    	// signed.
    	StringBuilder sb = new StringBuilder();
    	// -------------------------- construct the authinfo's content
    	sb.append("apiname=\"com.alipay.account.auth\"");
    	sb.append("&app_id=\"");
    	sb.append(appId).append("\"");
    	sb.append("&app_name=\"mc\"");
    	sb.append("&auth_type=\"AUTHACCOUNT\"");
    	sb.append("&biz_type=\"openservice\"");
    	sb.append("&pid=\"");
    	sb.append(pid).append("\"");
    	sb.append("&product_id=\"WAP_FAST_LOGIN\"");
    	sb.append("&scope=\"kuaijie\"");
    	sb.append("&target_id=\"");
    	sb.append(targetId).append("\"");
    	sb.append("&sign_date=\"");
    	sb.append(getSignDate()).append("\"");

		// -------------------------- construct the sign string for the built string on the top
    	String signString = SignUtils.sign(sb.toString(), privateKey);

		// The signature is URL-encoded as UTF-8 so it can sit inside the quoted sign value; if
		// encoding throws, the raw signature is used instead.
		try {
			signString = URLEncoder.encode(signString, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// -------------------------- fill content the signString for the sb 
		StringBuilder authInfo = new StringBuilder();
		// The sign and sign_type fields are appended after signing, so they are not part of the
		// signed content.
		authInfo.append(sb).append("&sign=\"");
		authInfo.append(signString).append("\"");
		authInfo.append("&sign_type=\"RSA\"");

		return authInfo.toString();
    }

    /**
     * get the sign date,
     */
    private static String getSignDate() {
        // Locale.US keeps the digits and separators ASCII whatever the device language; the time
        // is taken in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(System.currentTimeMillis());
    }
}
