/*
 * Password-reset screen. The user enters a phone number, requests an SMS code through
 * UserQuery.randCode, then submits phone, code and new password through UserQuery.resetPassword. A
 * CountDownButton limits code requests per phone number. Its onCountDown and onReset callbacks
 * switch the button's label and enabled state, onResume picks up a countdown still running for the
 * entered number, and onPause cancels ticking. Each request shows a progress dialog first, and
 * both the success and failure callbacks dismiss it.
 */
package com.beldador.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.CountDownButton;
import com.beldador.android.R;
import com.beldador.android.net.query.UserQuery;
import com.beldador.android.utils.VerifyUtil;

public class ActivityFindPassword extends ActivityBaseCommonTitle implements View.OnClickListener,
        CountDownButton.ICountDownListener {

    private EditText edtPhone;
    private EditText edtValidcode;
    private EditText edtPassword;
    private CountDownButton btnValidcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        initViews();
    }

    private void initViews() {
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        edtValidcode = (EditText) findViewById(R.id.edt_validcode);
        edtPassword = (EditText) findViewById(R.id.edt_password);

        btnValidcode = (CountDownButton) findViewById(R.id.btn_validcode);
        btnValidcode.setCountDownInterval(60);
        btnValidcode.setICountDownListener(this);
        btnValidcode.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        layTitleBar.setBackgroundColor(Color.parseColor("#fafafa"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause cancelled the ticking, so a countdown still running for the entered number
        // resumes when the user comes back.
        btnValidcode.checkCountDownContinued(getInputPhone());
    }

    @Override
    protected void onPause() {
        super.onPause();

        btnValidcode.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validcode:
                if (VerifyUtil.isPhoneLegal(mContext, edtPhone)) {
                    // When a countdown for this number is still running, no request is sent and
                    // the user is told to wait for the SMS.
                    if (btnValidcode.checkCountDownContinued(getInputPhone())) {
                        toastShort("您刚刚已经尝试获取验证码，请耐心等待短信");
                    } else {
                        Progress.showProgress(mContext);

                        sendQueryValidcode();
                    }
                }
                break;
            case R.id.btn_commit:
                performFindPassword();
                break;
            default:
                break;
        }
    }

    private void sendQueryValidcode() {
        UserQuery.randCode(mContext, getInputPhone(), new SimpleRespondListener<Void>() {
            @Override
            public void onSuccess(Void data, HttpResult result) {
                Progress.dismissProgress();

                toastShort("验证码已发送");

                // The countdown starts only after the server reports the code as sent, so a failed
                // request leaves the button usable.
                btnValidcode.countDown(getInputPhone());
            }

            @Override
            public void onFailure(int status, String error, HttpResult result) {
                Progress.dismissProgress();

                toastShort(error);
            }
        });
    }

    private void performFindPassword() {
        // The checks short-circuit in order: phone, then code, then a password length of 6 to 16.
        // The first one that fails stops the submit, and no progress dialog is shown.
        if (VerifyUtil.isPhoneLegal(mContext, edtPhone)
                && VerifyUtil.isValidcodeLegal(mContext, edtValidcode)
                && VerifyUtil.isPasswordLegal(mContext, edtPassword, 6, 16)) {
            Progress.showProgress(mContext);

            sendFindPassword();
        }
    }

    private void sendFindPassword() {
        UserQuery.resetPassword(mContext, getInputPhone(), getInputValidcode(), getInputPassword(), new SimpleRespondListener<Void>() {
            @Override
            public void onSuccess(Void data, HttpResult result) {
                Progress.dismissProgress();

                toastShort("密码已更新");

                // On success the screen simply finishes, with no result set.
                finish();
            }

            @Override
            public void onFailure(int status, String error, HttpResult result) {
                Progress.dismissProgress();

                toastShort(error);
            }
        });
    }

    private String getInputPhone() {
        return edtPhone.getText().toString();
    }

    private String getInputValidcode() {
        return edtValidcode.getText().toString();
    }

    private String getInputPassword() {
        return edtPassword.getText().toString();
    }

    @Override
    public void onCountDown(long seconds) {
        btnValidcode.setEnabled(false);
        // Each tick disables the button and shows the remaining count, for example 42 becomes
        // "42秒后重试".
        btnValidcode.setText(seconds + "秒后重试");
    }

    @Override
    public void onReset() {
        // Re-enables the button once the countdown ends, so a new code can be requested.
        btnValidcode.setText("获取验证码");
        btnValidcode.setEnabled(true);
    }
}
