/*
 * Parses a successful body into a list of the element class with ParseUtil.parseArray. With key
 * "items" and body {"items":[...]}, only the array under "items" is parsed; with an empty key, the
 * whole body must be the array.
 */
package com.brivezo.net.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.util.List;

public class JSONArrayResponseWrapper<T> extends HttpResponseWrapper<List<T>> {
    private Class<T> mClass;
    /**
     * Empty or null selects the whole body.
     */
    private String mArrayKey;

    public JSONArrayResponseWrapper(Context context, String jsonKey, Class<T> clazz, IRespondListener<List<T>> wrapListener) {
        super(context, wrapListener);
        mArrayKey = jsonKey;
        mClass = clazz;
    }

    @Override
    public List<T> performSuccessResult(HttpResult result) {
        String ret = null;
        if (TextUtils.isEmpty(mArrayKey)) {
            ret = result.getData();
        } else {
            JSONObject jsonObj = ParseUtil.parseJSONObject(result.getData());
            ret = ParseUtil.parseString(jsonObj, mArrayKey);
        }
        List<T> list = ParseUtil.parseArray(ret, mClass);
        return list;
    }
}
