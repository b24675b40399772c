/*
 * Parses a successful body into one object of the given class, taking the whole body when no key
 * is set, or otherwise the value under that key read back as a string. An exception thrown here
 * propagates to HttpResponseWrapper.onFinish, which reports failure -204.
 */
package com.brivezo.net.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

public class JSONObjectResponseWrapper<T> extends HttpResponseWrapper<T> {
    private String mObjKey;
    private Class<T> mClass;

    public JSONObjectResponseWrapper(Context context, String jsonKey, Class<T> clazz, IRespondListener<T> wrapListener) {
        super(context, wrapListener);
        mObjKey = jsonKey;
        mClass = clazz;
    }

    @Override
    protected T performSuccessResult(HttpResult result) {
        String ret = null;
        if (TextUtils.isEmpty(mObjKey)) {
            ret = result.getData();
        } else {
            JSONObject jsonObj = ParseUtil.parseJSONObject(result.getData());
            ret = ParseUtil.parseString(jsonObj, mObjKey);
        }
        T t = ParseUtil.parseObject(ret, mClass);
        return t;
    }
}
