/*
 * Splits an Alipay auth result on ';' into status, result and memo, then splits result on '&' into
 * auth code, result code and open id. All parsing happens once in the constructor, and the getters
 * only return what it found. The raw result field has no getter.
 */
package com.brivezo.lib.auth.alipay;

import android.text.TextUtils;

/**
 * Parsed result of Alipay's AuthTask.auth, a string like
 * <pre>resultStatus={9000};memo={};result={success="true"&amp;auth_code="..."&amp;result_code="200"&amp;alipay_open_id="..."}</pre>
 * Missing fields read as null.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because it also starts with "result";
            // with the checks swapped, the status would be stored in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part);
            } else if (part.startsWith("result")) {
                result = getValue(part);
            } else if (part.startsWith("memo")) {
                memo = getValue(part);
            }
        }
        // Without a result part, the three inner fields stay null.
        if (result == null) {
            return;
        }
        // The result field is itself "key=value" pairs joined by '&', values possibly quoted.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // A pair without '=' is skipped. With several '=' signs, everything after the first
            // one is the value, so a=b=c gives key a and value b=c.
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = removeQuotes(pair.substring(index + 1));
            if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    /**
     * The text between the first '{' and the last '}' of a "key={value}" part.
     */
    private static String getValue(String part) {
        int start = part.indexOf('{');
        int end = part.lastIndexOf('}');
        // For example, "memo={}" gives "", and a part with no braces also gives "" rather than
        // null.
        return start < 0 || end <= start ? "" : part.substring(start + 1, end);
    }

    private static String removeQuotes(String value) {
        // The length check keeps a lone quote character from reaching substring(1, 0), which would
        // throw.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
