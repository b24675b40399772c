/*
 * Checks form fields and reports any problem to the user: each method returns true only when the
 * field passes, and on failure it shows a short toast that explains the problem, so callers just
 * test the result and stop. The methods keep no state and do not depend on each other. Only
 * isPhoneLegal changes the view, because it writes the trimmed text back into it.
 */
package com.beldador.android.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.beldador.android.R;

public final class VerifyUtil {

    /**
     * 电话号码长度是否需要校验
     */
    private static final boolean VERIFY_PHONE_NUMBER_LENGTH = true;

    /**
     * 用户输入内容是否合法，长度不为0即为合法
     */
    public static boolean isInputLegal(Context context,EditText edt) {
        boolean legal = true;
        // Only the length is checked, so a field holding nothing but spaces still passes.
        if (edt.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_default);
            legal = false;
        }

        return legal;
    }

    /**
     * 电话号码是否合法
     */
    public static boolean isPhoneLegal(Context context, TextView tv) {
        boolean legal = false;
        // The text is trimmed and written back before any check, so the length tests below count
        // the trimmed text and the field shows it. For example, " 13800000000 " becomes 11
        // characters and passes the length check.
        String phoneNumber = tv.getText().toString().trim();
        tv.setText(phoneNumber);
        if (tv.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_phone_number);
        } else if (VERIFY_PHONE_NUMBER_LENGTH) {
            // The number must be exactly 11 characters. Only the first character is then checked,
            // and it must be '1'. The other characters are not checked to be digits.
            if (tv.length() != 11) {
                ToastUtil.showShort(context, R.string.msg_illegal_length_phone_number);
            } else if (!phoneNumber.startsWith("1")) {
                ToastUtil.showShort(context, "请输入有效的手机号码");
            } else {
                legal = true;
            }
        } else {
            legal = true;
        }
        return legal;
    }

    /**
     * 密码是否合法
     */
    public static boolean isPasswordLegal(Context context, TextView tv, int minLength, int maxLength) {
        boolean legal = false;
        // The checks run in this order: empty, shorter than minLength, longer than maxLength. Both
        // bounds are inclusive, so with minLength 6 and maxLength 16 a 5-character password is
        // rejected, while 6 or 16 characters pass.
        if (tv.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_password);
        } else if (tv.length() < minLength) {    // 密码长度非法
            String msg = TextUtil.formatString(context, R.string.msg_illegal_length_password, minLength);
            ToastUtil.showShort(context, msg);
        } else if (tv.length() > maxLength) {    // 密码长度超出限制
            String msg = TextUtil.formatString(context,
                    R.string.msg_illegal_length_password_beyond, maxLength);
            ToastUtil.showShort(context, msg);
        } else {
            legal = true;
        }
        return legal;
    }

    /**
     * 验证码是否合法
     */
    public static boolean isValidcodeLegal(Context context, TextView tv) {
        boolean legal = false;
        // Only emptiness is checked here. Content and length are not checked.
        if (tv.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_illegal_empty_validcode);
        } else {
            legal = true;
        }
        return legal;
    }

}
