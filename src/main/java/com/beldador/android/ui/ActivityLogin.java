/*
 * Signs the user in, either with a typed user name and password checked locally and sent to
 * UserManager.login, or through a Sina Weibo, QQ or WeChat OAuth screen whose uid and token go to
 * UserManager.openLogin. Both paths report back through onLoginFinished, which dismisses the
 * progress spinner and, on success, stores the typed user name for prefilling and closes the
 * screen with RESULT_OK. Registration is opened for a result, and a RESULT_OK from it also closes
 * this screen with RESULT_OK. Each login attempt shows the spinner first, and every failure or
 * finish path dismisses it.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.brivezo.lib.auth.IOAuthListener;
import com.brivezo.lib.auth.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;
import com.beldador.android.core.preference.Preferences;
import com.beldador.android.utils.VerifyUtil;

public class ActivityLogin extends ActivityBaseCommonTitle implements
		View.OnClickListener, UserManager.IOnLoginListener {

	/**
	 * Preferences key for the user name of the last successful login; it is read to prefill the
	 * field and written only after a successful login.
	 */
	private static final String KEY_LAST_INPUT_USER_NAME = "login_last_input_user_name";
	/**
	 * Ties the registration screen's result back to onActivityResult.
	 */
	private static final int REQUEST_CODE_REGISTER = 10001;
	
	private EditText edtUserName, edtPassword;
	/**
	 * Runs the delayed navigation runnables; it is created with the activity, so they run on the
	 * main thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
	}

	private void initViews() {
		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		// On a first run nothing is stored yet, so the field gets the default empty string.
		edtUserName.setText(getLastInputUserName());
		edtPassword = (EditText) findViewById(R.id.edt_password);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_find_password).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.lay_login_sweibo).setOnClickListener(this);
		findViewById(R.id.lay_login_wechat).setOnClickListener(this);
		findViewById(R.id.lay_login_qq).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			performLogin();
			break;
		case R.id.btn_register:
			// The keyboard is hidden first and the new screen starts 300 ms later, so the keyboard
			// can close before the transition.
			Utility.hideSoftInputWindow(this);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent it = new Intent(mContext, ActivityRegister.class);
					startActivityForResult(it, REQUEST_CODE_REGISTER);
				}
			}, 300);
			break;
		case R.id.btn_find_password:
			Utility.hideSoftInputWindow(this);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startActivity(new Intent(mContext, ActivityFindPassword.class));
				}
			}, 300);
			break;
		case R.id.lay_login_wechat:
			loginByWechat();
			break;
		case R.id.lay_login_sweibo:
			loginBySinaWeibo();
			break;
		case R.id.lay_login_qq:
			loginByQQ();
			break;
		default:
			break;
		}
	}

	private void loginBySinaWeibo() {
		// The spinner stays up through the auth screen: failure dismisses it, while success leaves
		// it for onLoginFinished to dismiss.
		Progress.showProgress(mContext);
		OAuth.auth(this, "sina", null, new IOAuthListener() {
			@Override
			public void onOAuthSuccess(String site, String uid, String token) {
				// The callback can arrive after the activity has begun finishing, and returning
				// here keeps it from showing progress or starting a login for a closing screen.
				if (isFinishing()) {
					return;
				}
				Progress.showProgress(mContext);
				ShareSDK.initSDK(mContext);
				Platform platform = ShareSDK.getPlatform(mContext,
						Platforms.SINA_WEIBO);
				PlatformDb db = platform.getDb();
				db.getUserName();
				// The result comes back to onLoginFinished on this activity, the same place the
				// password path reports to.
				UserManager
						.openLogin(mContext, uid, token, ActivityLogin.this);
			}

			@Override
			public void onOAuthFailure(String site, String error) {
				if (isFinishing()) {
					return;
				}
				// If the provider gives no error text, a fixed retry message is shown instead.
				error = TextUtil.isEmpty(error) ? "授权失败，请稍候重试" : error;
				toastShort(error);
				Progress.dismissProgress();
			}
		});
	}

	/**
	 * Same flow as the Sina Weibo login, but with the "qq" site key and the QQ_2 platform.
	 */
	private void loginByQQ() {
		Progress.showProgress(mContext);
		OAuth.auth(this, "qq", null, new IOAuthListener() {
			@Override
			public void onOAuthSuccess(String site, String uid, String token) {
				if (isFinishing()) {
					return;
				}
				Progress.showProgress(mContext);
				ShareSDK.initSDK(mContext);
				Platform platform = ShareSDK.getPlatform(mContext,
						Platforms.QQ_2);
				PlatformDb db = platform.getDb();
				db.getUserName();
				UserManager
						.openLogin(mContext, uid, token, ActivityLogin.this);
			}

			@Override
			public void onOAuthFailure(String site, String error) {
				if (isFinishing()) {
					return;
				}
				error = TextUtil.isEmpty(error) ? "授权失败，请稍候重试" : error;
				toastShort(error);
				Progress.dismissProgress();
			}
		});
	}

	/**
	 * Same flow as the Sina Weibo login, but with the "wechat" site key and the WECHAT platform.
	 */
	private void loginByWechat() {
		Progress.showProgress(mContext);
		OAuth.auth(this, "wechat", null, new IOAuthListener() {
			@Override
			public void onOAuthSuccess(String site, String uid, String token) {
				if (isFinishing()) {
					return;
				}
				Progress.showProgress(mContext);
				ShareSDK.initSDK(mContext);
				Platform platform = ShareSDK.getPlatform(mContext,
						Platforms.WECHAT);
				PlatformDb db = platform.getDb();
				db.getUserName();
				UserManager
						.openLogin(mContext, uid, token, ActivityLogin.this);
			}

			@Override
			public void onOAuthFailure(String site, String error) {
				if (isFinishing()) {
					return;
				}
				error = TextUtil.isEmpty(error) ? "授权失败，请稍候重试" : error;
				toastShort(error);
				Progress.dismissProgress();
			}
		});
	}

	private void performLogin(){
		// Each check returns false to stop the login; the password check is given the bounds 6 and
		// 16.
		if(!VerifyUtil.isInputLegal(mContext, edtUserName)){
			return;
		}
		if(!VerifyUtil.isPasswordLegal(mContext, edtPassword, 6, 16)){
			return;
		}
		Utility.hideSoftInputWindow(this);
		Progress.showProgress(mContext);
		// The spinner shown above is dismissed in onLoginFinished when the result arrives.
		UserManager.login(mContext, getInputUserName(), getInputPassword(), this);
	}
	
	private String getInputUserName() {
		return edtUserName.getText().toString();
	}

	private String getInputPassword() {
		return edtPassword.getText().toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished registration counts as a login, so this screen also returns RESULT_OK; any
		// other result leaves it open.
		if(requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK){
			performBack(RESULT_OK);
		}
	}
	
	@Override
	public void onLoginFinished(boolean isSuccess) {
		// Dismissed on both outcomes; on failure the screen stays open and this method shows no
		// message.
		Progress.dismissProgress();
		if (isSuccess) {
			// 设置为上次登录的手机号码
			saveInputPhone();
			
			toastShort("登录成功");
			performBack(RESULT_OK);
		}
	}

	private String getLastInputUserName() {
		return Preferences.get(KEY_LAST_INPUT_USER_NAME, "");
	}

	private void saveInputPhone() {
		// Stores the current text of the user-name field, which the next visit to this screen
		// prefills.
		Preferences.put(KEY_LAST_INPUT_USER_NAME, getInputUserName());
	}

}
