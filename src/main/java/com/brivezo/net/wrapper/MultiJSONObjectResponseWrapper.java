/*
 * Parses several named parts of one response body into a map, pairing each key with the class at
 * the same index. Example: keys ["user","order"] with classes [User.class, Order.class] yield a
 * map holding both parsed objects under those keys.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.util.HashMap;
import java.util.Map;

public class MultiJSONObjectResponseWrapper extends HttpResponseWrapper<Map<String, Object>> {
    private Class<?>[] mClass;
    private String[] mObjKeys;

    public MultiJSONObjectResponseWrapper(Context context,
                                    String[] jsonKeys,
                                    Class<?>[] classs,
                                    IRespondListener<Map<String, Object>> wrapListener) {
        super(context, wrapListener);
        mObjKeys = jsonKeys;
        mClass = classs;
    }

    @Override
    protected Map<String, Object> performSuccessResult(HttpResult result) {
        Map<String, Object> map = new HashMap<String, Object>();
        // With no keys, an empty map is returned without reading the body.
        if (mObjKeys == null || mObjKeys.length <= 0) {
            return map;
        }

        String data = result.getData();
        JSONObject jsonObj = ParseUtil.parseJSONObject(data);

        try {
            // The class array must be at least as long as the key array. An exception on any entry
            // ends the loop, and the map keeps only the entries parsed before it instead of
            // failing the result.
            final int size = mObjKeys.length;
            for (int i = 0; i < size; i++) {
                String jsonKey = mObjKeys[i];
                String ret = ParseUtil.parseString(jsonObj, jsonKey);
                Object val = ParseUtil.parseObject(ret, mClass[i]);
                map.put(jsonKey, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
