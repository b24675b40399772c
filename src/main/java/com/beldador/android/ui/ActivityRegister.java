/*
 * Collects phone, SMS code, nickname, gender and password, registers the account, then logs in
 * with the same phone and password and closes with RESULT_OK. The CountDownButton ties the code
 * request to the phone number. A request is sent only when checkCountDownContinued reports no
 * running countdown for that number, and the countdown starts only after the server accepts the
 * request. It is cancelled on pause or when the phone field is emptied, and checked again on
 * resume or when the phone field loses focus. Progress is shown before each request and dismissed
 * in the failure callbacks.
 */
package com.beldador.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.CountDownButton;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;
import com.beldador.android.dialog.ChooseSexDialog;
import com.beldador.android.net.query.UserQuery;
import com.beldador.android.utils.VerifyUtil;

/**
 * 注册界面
 */
public class ActivityRegister extends ActivityBaseCommonTitle implements View.OnClickListener, TextWatcher,
	CountDownButton.ICountDownListener, UserManager.IOnLoginListener {

	private EditText edtNickName;
	private TextView tvGender;
	private EditText edtPassword;
	private EditText edtPhone;
	private EditText edtValidcode;
	private CountDownButton btnValidcode;
	private CheckBox chkUserProtocol;
	
	private ChooseSexDialog genderDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initViews();
	}

	private void initViews() {
		edtNickName = (EditText) findViewById(R.id.edt_nick_name);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		
		tvGender = (TextView) findViewById(R.id.tv_gender);
		tvGender.setOnClickListener(this);
		
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtPhone.addTextChangedListener(this);
		// Input is capped at 11 characters, so longer pasted text is cut before any check sees it.
		edtPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Editable edt = edtPhone.getText();
					if (edt != null) {
						// The trimmed value is written back so the field and the countdown check
						// see the same number getInputPhone will later send.
						String phone = edt.toString().trim();
						edtPhone.setText(phone);
						btnValidcode.checkCountDownContinued(phone);
					}
				}
			}
		});
		
		edtValidcode = (EditText) findViewById(R.id.edt_validcode);
		edtValidcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performRegister();
				}
				// Returning false leaves the IME action to default handling as well, even after
				// registering.
				return false;
			}
		});
		
		btnValidcode = (CountDownButton) findViewById(R.id.btn_validcode);
		btnValidcode.setCountDownInterval(60);
		btnValidcode.setICountDownListener(this);
		btnValidcode.setOnClickListener(this);
		
		chkUserProtocol = (CheckBox) findViewById(R.id.chk_user_protocol);
		chkUserProtocol.setChecked(false);
		
		Button btnUserProtocol = (Button) findViewById(R.id.btn_user_protocol);
		btnUserProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnUserProtocol.getPaint().setAntiAlias(true);
		btnUserProtocol.setOnClickListener(this);
		
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		btnValidcode.checkCountDownContinued(getInputPhone());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause and checking again in onResume keeps the button in step with the
		// phone number after the screen has been away.
		btnValidcode.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gender:
			showGenderDialog();
			break;
		case R.id.btn_validcode:
			if (VerifyUtil.isPhoneLegal(mContext, edtPhone)) {
				// A true result means a countdown for this phone is still running, so no second
				// code request is sent.
				if (btnValidcode.checkCountDownContinued(getInputPhone())) {
					toastShort("您刚刚已经尝试获取验证码，请耐心等待短信");
				} else {
					Progress.showProgress(mContext);
					sendQueryValidcode();
				}
			}
			break;
		case R.id.btn_commit:
			performRegister();
			break;
		case R.id.btn_user_protocol:
			startActivity(new Intent(mContext, ActivityUserProtocol.class));
			break;
		}
	}

	private void showGenderDialog() {
		genderDialog = new ChooseSexDialog(mContext);
		genderDialog.setIOnChooseGenderListener(new ChooseSexDialog.IOnChooseGenderListener() {
			@Override
			public void onChooseGender(boolean isMale) {
				tvGender.setText(isMale ? "男" : "女");
				genderDialog.dismiss();
			}
		});
		genderDialog.show();
	}

	private void sendQueryValidcode() {
		UserQuery.randCode(mContext, getInputPhone(), new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void pageData) {
				Progress.dismissProgress();
				
				// The countdown starts only after the server accepts the request, keyed to the
				// phone read now, so a failed send leaves the button free to retry.
				btnValidcode.countDown(getInputPhone());
				
				toastShort("我们将发送验证码短信到您的手机上，请注意查收");
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastLong(error);
			}
		});
	}
	
	private void performRegister() {
		// Checks run in this order and stop at the first failure. The empty branches show no
		// message here, the password check gets the bounds 6 and 16, and only a fully valid form
		// shows progress and sends.
		if (!VerifyUtil.isPhoneLegal(mContext, edtPhone)) {
			
		} else if (!VerifyUtil.isValidcodeLegal(mContext, edtValidcode)) {
			
		} else if (TextUtil.isEmpty(getInputNickname())) {
			toastShort("请输入昵称");
		} else if (!VerifyUtil.isPasswordLegal(mContext, edtPassword, 6, 16)) {
			
		} else if (!chkUserProtocol.isChecked()) {
			toastShort("请先阅读用户协议");
		} else {
			Progress.showProgress(mContext);
			sendUserRegister();
		}
	}
	
	private void sendUserRegister() {
		
		// Phone and password are captured as finals because the success callback logs in with
		// them. The phone doubles as the login user name.
		final String userName = getInputPhone();
		final String password = getInputPassword();
		
		UserQuery.register(mContext, getInputPhone(), getInputValidcode(), getInputNickname(), 
				getInputGender(), getInputPassword(), new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void pageData) {
				toastShort("注册成功");
				
				// 开始登录
				UserManager.login(mContext, userName, password, ActivityRegister.this);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
	
	private String getInputGender() {
		// Empty text maps to "0", "男" to "1", and any other text to "2". For example, choosing
		// female sets "女", which yields "2".
		return TextUtil.isEmpty(tvGender.getText()) ? "0" :
			"男".equals(tvGender.getText()) ? "1" : "2";
	}

	@Override
	public void onLoginFinished(boolean isSuccess) {
		
		if (isSuccess) {
			toastShort("登录成功");
		}
		
		// The screen closes with RESULT_OK whether or not the login succeeded.
		performBack(Activity.RESULT_OK);
	}
	
	private String getInputPhone() {
		// Trimmed, unlike the password, code and nickname getters, which send text exactly as
		// typed.
		return edtPhone.getText().toString().trim();
	}

	private String getInputPassword() {
		return edtPassword.getText().toString();
	}

	private String getInputValidcode() {
		return edtValidcode.getText().toString();
	}
	
	private String getInputNickname() {
		return edtNickName.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Emptying the phone field stops any running countdown, so none is left running without a
		// number.
		if (edtPhone.length() == 0) {// 电话号码为空时，取消倒数
			btnValidcode.cancel();
		}
	}

	@Override
	public void onCountDown(long second) {
		// For example, 59 remaining seconds shows "59秒后重试".
		btnValidcode.setText(second + "秒后重试");
	}

	@Override
	public void onReset() {
		btnValidcode.setText("获取验证码");
	}
}
